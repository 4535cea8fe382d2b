/*
 * Keeps one random id per app install: the first call makes it from a UUID with its hyphens
 * removed (32 hex characters) and stores it in private preferences, and later calls read it back.
 */
package identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept in the app's private preferences, for devices that
 * report no platform id.
 */
public class FallbackDeviceIdentifier {
    private static final String PREFS = "device_identity";
    private static final String KEY_ID = "fallback_id";

    /**
     * Synchronized so that two first calls cannot each create and store a different id; apply
     * writes to disk in the background, but the preferences object already returns the new value.
     */
    public static synchronized String getId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
