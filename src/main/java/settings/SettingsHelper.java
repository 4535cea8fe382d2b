/*
 * Reads Settings.System values so that callers get their own default instead of an exception.
 */
package settings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads values that other system apps publish in the system settings table (for example the
 * security score), falling back to the given default when the key is absent or unreadable.
 */
public class SettingsHelper {
    private SettingsHelper() {
    }

    public static int getInt(ContentResolver resolver, String key, int defaultValue) {
        // The Settings.System overload that takes a default already returns it for a missing or
        // non-numeric value, and the catch turns any other exception from the lookup into the
        // default too.
        try {
            return Settings.System.getInt(resolver, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(ContentResolver resolver, String key, long defaultValue) {
        // Behaves like getInt, but for long values.
        try {
            return Settings.System.getLong(resolver, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
