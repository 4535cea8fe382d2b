/*
 * Stores and reads settings in one named private SharedPreferences file, opened through the
 * context from AppContextProvider. Each read and write opens the file again through
 * getPreferences, so a missing context or empty name is checked on every call. When the file
 * cannot be opened, writes and clear do nothing and reads return the caller's default. Writes use
 * apply, which saves in the background.
 */
package com.xiaomi.miglobaladsdk.internal.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.internal.common.AppContextProvider;

public class PreferenceHelper {
    /**
     * Name of the preferences file; if it is null or empty, writes do nothing and reads return
     * defaults.
     */
    private String prefName;

    public PreferenceHelper(String prefName) {
        this.prefName = prefName;
    }

    /**
     * Returns a new editor on each call, or null when the file cannot be opened, so every writer
     * checks for null first.
     */
    private Editor getEditor() {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            return prefs.edit();
        } else {
            return null;
        }
    }

    /**
     * Returns null instead of throwing when the name is empty, the context is missing, or opening
     * the file throws anything, including errors.
     */
    private SharedPreferences getPreferences() {
        try {
            if (TextUtils.isEmpty(prefName) ||
                    AppContextProvider.getContext() == null) {
                MLog.e("PreferenceHelper", "PreferenceName or context is null");
                return null;
            }
            return AppContextProvider.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        } catch (Throwable e) {
            MLog.e("PreferenceHelper", "Get gaid error", e);
            return null;
        }
    }

    /**
     * Builds a file name for each app; for example, app id 123 gives "miadsdk_123".
     */
    public static String getDefaultPrefName() {
        return "miadsdk_" + MiAdManager.getAppId();
    }

    public void clear() {
        Editor edit = getEditor();
        if (edit != null) {
            edit.clear();
            edit.apply();
        }
    }

    public void putString(String key, String value) {
        Editor edit = getEditor();
        if (edit != null) {
            edit.putString(key, value);
            edit.apply();
        }
    }

    /**
     * Returns defValue both when the file cannot be opened and when the key is absent.
     */
    public String getString(String key, String defValue) {
        String value = defValue;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            value = prefs.getString(key, defValue);
        }
        return value;
    }

    public void putBoolean(String key, boolean value) {
        Editor edit = getEditor();
        if (edit != null) {
            edit.putBoolean(key, value);
            edit.apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = getPreferences();
        return prefs != null ? prefs.getBoolean(key, defValue) : defValue;

    }


    public int getInt(String key, int defValue) {
        SharedPreferences prefs = getPreferences();
        return prefs != null ? prefs.getInt(key, defValue) : defValue;
    }

    public void putInt(String key, int value) {
        Editor edit = getEditor();
        if (edit != null) {
            edit.putInt(key, value);
            edit.apply();
        }
    }

    public long getLong(String key, long defValue) {
        SharedPreferences prefs = getPreferences();
        return prefs != null ? prefs.getLong(key, defValue) : defValue;
    }

    public void putLong(String key, long value) {
        Editor edit = getEditor();
        if (edit != null) {
            edit.putLong(key, value);
            edit.apply();
        }
    }

    /**
     * Returns false when the file cannot be opened, the same as for an absent key.
     */
    public boolean contains(String key) {
        SharedPreferences prefs = getPreferences();
        return prefs != null && prefs.contains(key);
    }

}
