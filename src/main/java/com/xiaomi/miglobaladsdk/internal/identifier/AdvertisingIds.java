/*
 * Reads and writes a stored advertising ID and limit-ad-tracking flag, both kept in the
 * google_advertising_id preference store.
 */
package com.xiaomi.miglobaladsdk.internal.identifier;

import com.xiaomi.miglobaladsdk.internal.prefs.PreferenceHelper;

public class AdvertisingIds {

    private static PreferenceHelper prefs = new PreferenceHelper("google_advertising_id");

    public static boolean isLimitAdTrackingEnabled() {
        // With nothing stored this gives true, so tracking counts as limited until a value is
        // saved.
        return prefs.getBoolean("limit_ad_tracking_enabled", true);
    }

    public static String getAdvertisingId() {
        return prefs.getString("google_advertising_id", "");
    }

    public static void setAdvertisingId(String str) {
        prefs.putString("google_advertising_id", str);
    }

    public static void setLimitAdTrackingEnabled(boolean z) {
        prefs.putBoolean("limit_ad_tracking_enabled", z);
    }
}
