// Stand-in for a utility class of the MiGlobalAdSDK mediation ad SDK, which is not on this machine:
// only the members the app calls.
package com.xiaomi.utils.internal.gaid;

/** No advertising-id service: the id is empty and tracking is not limited. */
public class AdvertisingIdHelper {
    private static final AdvertisingIdHelper INSTANCE = new AdvertisingIdHelper();

    public static AdvertisingIdHelper getInstance() {
        return INSTANCE;
    }

    public void initAdvertising() {
    }

    public String getGAId() {
        return "";
    }

    public boolean isLimitAdTrackingEnabledInInit() {
        return false;
    }
}
