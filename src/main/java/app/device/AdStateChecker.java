/*
 * isEnabled reads the integer setting with a default of 1. A null context gives false, and any
 * failure while reading gives true; isAdAllowed just returns isEnabled.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the system's personalized-ads switch (Settings.Global "personalized_ad_enabled"); a
 * system that never set it counts as on.
 */
public final class AdStateChecker {
    private AdStateChecker() {
    }

    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Only the value 1 counts as on; 0 or any other stored number counts as off.
            return Settings.Global.getInt(context.getContentResolver(), "personalized_ad_enabled", 1) == 1;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isAdAllowed(Context context) {
        return isEnabled(context);
    }
}
