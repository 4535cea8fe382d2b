// Stand-in for a utility class of the MiGlobalAdSDK mediation ad SDK, which is not on this machine:
// only the members the app calls.
package com.xiaomi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public final class Commons {
    private static volatile Boolean darkModeFromMedia;
    private static volatile Boolean personalAd;
    private static volatile boolean personalizedAdEnabled = true;

    private Commons() {
    }

    public static <T> T createObject(String className, Class<T> type) {
        try {
            Object o = Class.forName(className).getDeclaredConstructor().newInstance();
            return type.isInstance(o) ? type.cast(o) : null;
        } catch (Throwable t) {
            Log.w("Commons", "createObject " + className + ": " + t);
            return null;
        }
    }

    public static Boolean getDarkModeFromMedia() {
        return darkModeFromMedia;
    }

    public static void setDarkModeFromMedia(Boolean dark) {
        darkModeFromMedia = dark;
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static void setPersonalAd(Context context, Boolean enabled) {
        personalAd = enabled;
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        personalizedAdEnabled = enabled;
    }
}
