// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (init config), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

import java.util.List;
import java.util.Map;

public class InitConfigResponse {
    public static String getInitConfig(String response) {
        return null;
    }

    public static InitConfigResponse parse(String config) {
        return null;
    }

    public List<String> getPlaces() {
        return null;
    }

    public Map<String, String> getExtras() {
        return null;
    }
}
