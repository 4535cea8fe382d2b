/*
 * Gives scripts a localStorage-style string store, backed by one private SharedPreferences file
 * that all instances share. A static lock serialises opening the file and every read and edit
 * across instances. Writes use apply, so they take effect in memory at once and reach disk later.
 */
package com.google.android.gms.ads.internal.js.rhino;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.internal.zzym;

@ExposeToRhino
@zzym
public class RhinoLocalStorage {
    private static final Object lock = new Object();
    private final SharedPreferences preferences;

    public RhinoLocalStorage(Context context) {
        synchronized (lock) {
            this.preferences = context.getSharedPreferences("google.rhino.local_storage",
                Context.MODE_PRIVATE);
        }
    }

    @ExposeToRhino
    public void clear() {
        synchronized (lock) {
            this.preferences.edit().clear().apply();
        }
    }

    @ExposeToRhino
    public String getItem(String key) {
        synchronized (lock) {
            // A missing key yields null.
            return this.preferences.getString(key, null /* default value */);
        }
    }

    @ExposeToRhino
    public void removeItem(String key) {
        synchronized (lock) {
            this.preferences.edit().remove(key).apply();
        }
    }

    @ExposeToRhino
    public void setItem(String key, String value) {
        // The limits are checked before the lock is taken: a 1024-character key passes and a
        // 1025-character key throws. A null key or value fails here with NullPointerException, so
        // nothing is stored.
        if (key.length() > 1024) {
            throw new IllegalArgumentException("The key size cannot be more than 1024 characters.");
        }
        if (value.length() > 1048576) {
            throw new IllegalArgumentException("The value size cannot be more than 1048576 characters.");
        }
        synchronized (lock) {
            this.preferences.edit().putString(key, value).apply();
        }
    }
}
