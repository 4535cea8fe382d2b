/*
 * Checks READ_SMS against the given context, or the application context, and returns the
 * permission string only when it is granted, so callers test the result for null.
 */
package com.xiaomi.util.system.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.miui.optimizecenter.Application;

/**
 * The SMS read permission when the app holds it, else null. A null context means the app's own.
 */
public class SmsPermissionHelper {
    public static String getPermission(Context context) {
        if (context == null) {
            context = Application.getAppContext();
        }
        // checkSelfPermission reports this app's own grant; a null application context also yields
        // null.
        if (context != null && context.checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            return Manifest.permission.READ_SMS;
        }
        return null;
    }
}
