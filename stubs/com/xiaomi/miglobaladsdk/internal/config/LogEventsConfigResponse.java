// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (log-events config), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

import java.util.List;

public class LogEventsConfigResponse {
    public static String getLogEventsConfig(String response) {
        return null;
    }

    public static LogEventsConfigResponse parse(String config) {
        return null;
    }

    public boolean isEnabled() {
        return false;
    }

    public List<String> getEvents() {
        return null;
    }
}
