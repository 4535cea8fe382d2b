// Stand-in for a utility class of the ad SDK's "zeus" utilities, which are not on this machine:
// only the members the app calls.
package com.miui.zeus.logger;

import android.util.Log;

/** The ad SDK's logger over android.util.Log; d and i log only while debug is on. */
public final class MLog {
    private static volatile boolean debugOn;

    private MLog() {
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setDebugOff() {
        debugOn = false;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String p : parts) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public static void d(String tag, String msg) {
        if (debugOn) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String... parts) {
        d(tag, join(parts));
    }

    public static void d(String tag, String msg, Throwable t) {
        if (debugOn) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void i(String tag, String msg) {
        if (debugOn) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String... parts) {
        i(tag, join(parts));
    }

    public static void i(String tag, String msg, Throwable t) {
        if (debugOn) {
            Log.i(tag, String.valueOf(msg), t);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
