/*
 * Keeps the last time the notification permission was asked for and how many times it has been
 * asked in all, in a private preferences file opened through the Application singleton on every
 * call. Both getters fall back to 0. The setters write asynchronously with apply, and counting up
 * is left to the caller, which reads the count, adds to it and writes it back.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.optimizecenter.Application;

/**
 * App-wide values kept in the app's own preferences file: when the notification permission was
 * last asked for, and how many times in all.
 */
public final class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_NOTIFICATION_PERMISSION_SHOW_TIME = "notification_permission_show_time";
    private static final String KEY_NOTIFICATION_PERMISSION_SHOW_TIMES = "notification_permission_show_times";

    private AppPreferences() {
    }

    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 0 when it was never asked for. */
    public static long getNotificationPermissionShowTime() {
        return prefs().getLong(KEY_NOTIFICATION_PERMISSION_SHOW_TIME, 0L);
    }

    public static void setNotificationPermissionShowTime(long timeMillis) {
        prefs().edit().putLong(KEY_NOTIFICATION_PERMISSION_SHOW_TIME, timeMillis).apply();
    }

    public static int getNotificationPermissionShowTimes() {
        return prefs().getInt(KEY_NOTIFICATION_PERMISSION_SHOW_TIMES, 0);
    }

    public static void setNotificationPermissionShowTimes(int times) {
        prefs().edit().putInt(KEY_NOTIFICATION_PERMISSION_SHOW_TIMES, times).apply();
    }
}
