/*
 * Reports a notch through MIUI.isNotch, and derives a top margin as the larger of a default and
 * the status bar height.
 */
package com.miui.optimizecenter.utils;

import android.app.Activity;

import com.miui.zeus.utils.MIUI;

import app.util.DeviceUtils2;

/**
 * Top spacing for screens with a display cutout (notch).
 */
public final class NotchScreenUtils {
    private NotchScreenUtils() {
    }

    public static boolean hasNotch() {
        return MIUI.isNotch();
    }

    /**
     * The top margin a screen needs so its content clears the status bar, which is taller on a
     * notch screen: the status bar height when that is larger than defaultMargin, else
     * defaultMargin.
     */
    public static int adjustTopMargin(Activity activity, int defaultMargin) {
        // Without an activity there is no status bar height to read, so the default is returned as
        // is.
        if (activity == null) {
            return defaultMargin;
        }
        // For example, a default of 24 with a status bar height of 80 gives 80; a height of 16
        // gives 24.
        return Math.max(defaultMargin, DeviceUtils2.getStatusBarHeight(activity, defaultMargin));
    }
}
