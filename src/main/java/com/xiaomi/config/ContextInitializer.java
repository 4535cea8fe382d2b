/*
 * A process-wide singleton: the first getInstance call opens the preferences through that
 * context's application context, and later calls return the same object whatever context they
 * pass. The auto-update flag survives restarts, but the InitConfig lives only in memory and is
 * null until setConfig runs.
 */
package com.xiaomi.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.init.InitConfig;

/**
 * The clean service's settings: the auto-update switch (kept in the app's preferences) and the
 * client's init config.
 */
public class ContextInitializer {
    private static final String PREFS = "xiaomi_clean_sdk";
    private static final String KEY_AUTO_UPDATE = "auto_update";
    private static ContextInitializer sInstance;

    private final SharedPreferences prefs;
    private InitConfig config;

    private ContextInitializer(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ContextInitializer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContextInitializer(context);
        }
        return sInstance;
    }

    public void setAutoUpdate(boolean auto) {
        // apply writes to disk in the background; isAutoUpdate sees the new value at once.
        prefs.edit().putBoolean(KEY_AUTO_UPDATE, auto).apply();
    }

    public boolean isAutoUpdate() {
        // False until setAutoUpdate has been called.
        return prefs.getBoolean(KEY_AUTO_UPDATE, false);
    }

    public synchronized void setConfig(InitConfig config) {
        this.config = config;
    }

    public synchronized InitConfig getConfig() {
        return config;
    }
}
