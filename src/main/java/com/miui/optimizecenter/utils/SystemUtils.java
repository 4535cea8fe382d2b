/*
 * Makes a single busy check, answered by PowerManager.isInteractive through the application
 * context.
 */
package com.miui.optimizecenter.utils;

import android.content.Context;
import android.os.PowerManager;

import com.miui.optimizecenter.Application;

/**
 * Device state checks of the background jobs.
 */
public final class SystemUtils {
    private SystemUtils() {
    }

    /** Whether someone is using the device now (its screen is on), so a background scan waits. */
    public static boolean isSystemBusy() {
        Context context = Application.getInstance();
        // Before the application instance exists, or without a PowerManager, the device counts as
        // idle, so this returns false.
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
