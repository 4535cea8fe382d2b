/*
 * Stores one boolean in a private preferences file and reads it back, both through the application
 * instance. With no application instance, setting does nothing and reading reports false. When
 * nothing has been stored yet, reading reports true.
 */
package app.util;

import android.content.Context;

import com.miui.optimizecenter.Application;

/**
 * The cloud switch that lets the cleaner stop background services of apps it cleans.
 */
public class ServiceIntercept {
    private static final String PREFS = "cleaner_cloud_switches";
    private static final String KEY = "service_intercept_enabled";

    public static void setInterceptEnabled(boolean enabled) {
        Context context = Application.getInstance();
        if (context != null) {
            // apply writes to disk in the background, but the in-memory preferences hold the value
            // at once, so an immediate isInterceptEnabled already sees it.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, enabled).apply();
        }
    }

    public static boolean isInterceptEnabled() {
        Context context = Application.getInstance();
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, true);
    }
}
