/*
 * Stores the advertising ID and the limit-ad-tracking flag through one shared static
 * SharedPreferencesWrapper, so each getter reads back what the matching setter last wrote.
 */
package com.miui.zeus.utils.clientInfo.utils;

import com.miui.zeus.utils.SharedPreferencesWrapper;

public class AdvertisingIdHolder {
    private static final String ADVERTISING_ID = "google_advertising_id";

    private static final String LIMIT_AD_TRACKING_ENABLED = "limit_ad_tracking_enabled";

    private static final String TAG = "AdvertisingIdHolder";

    /**
     * The same string is passed to the wrapper's constructor and also used as the ID key.
     */
    private static SharedPreferencesWrapper sPreferencesWrapper = new SharedPreferencesWrapper(ADVERTISING_ID);

    public static String getAdvertisingId() {
        // Returns an empty string until setAdvertisingId has stored a value.
        return sPreferencesWrapper.getString(ADVERTISING_ID, "");
    }

    public static boolean isLimitAdTrackingEnabled() {
        // Defaults to true, so tracking counts as limited until a value is stored.
        return sPreferencesWrapper.getBoolean(LIMIT_AD_TRACKING_ENABLED, true);
    }

    public static void setAdvertisingId(String advertisingId) {
        sPreferencesWrapper.putString(ADVERTISING_ID, advertisingId);
    }

    public static void setLimitAdTrackingEnabled(boolean limitAdTrackingEnabled) {
        sPreferencesWrapper.putBoolean(LIMIT_AD_TRACKING_ENABLED, limitAdTrackingEnabled);
    }

}
