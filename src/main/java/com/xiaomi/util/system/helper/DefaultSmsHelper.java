/*
 * Compares this app's package name with the platform's default SMS package, and answers false when
 * there is no application context.
 */
package com.xiaomi.util.system.helper;

import android.content.Context;
import android.provider.Telephony;

import com.miui.optimizecenter.Application;

/**
 * Whether this app is the device's default SMS app.
 */
public class DefaultSmsHelper {
    public static boolean isDefault() {
        Context context = Application.getAppContext();
        // getDefaultSmsPackage can return null; equals then gives false.
        return context != null && context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }
}
