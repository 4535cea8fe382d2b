// Stand-in for the cleaning SDK's native bridge (com.xiaomi.scanner.NativeBridge, backed by the
// native library ixiaomifileuext): the cloud index's folder in the app's files and the SDK's
// network-access switch kept in the app's preferences.
package com.xiaomi.scanner;

import android.content.Context;

import com.miui.optimizecenter.Application;

import java.io.File;

public class NativeBridge {
    private static final String PREFS = "xiaomi_clean_sdk";
    private static final String KEY_NETWORK_ACCESS = "network_access";

    public static String getCacheRoot() {
        return new File(Application.getAppContext().getFilesDir(), "cleancloud").getAbsolutePath();
    }

    public static boolean isNetworkAccessEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_NETWORK_ACCESS, false);
    }

    public static void setNetworkAccessEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_NETWORK_ACCESS, enabled).apply();
    }
}
