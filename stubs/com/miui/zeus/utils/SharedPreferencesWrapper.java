// Stand-in for a utility class of the ad SDK's "zeus" utilities, which are not on this machine:
// a named SharedPreferences file of the app, opened on first use; only the members the app calls.
package com.miui.zeus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesWrapper {
    private final String name;
    private SharedPreferences prefs;

    public SharedPreferencesWrapper(String name) {
        this.name = name;
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = GlobalHolder.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
