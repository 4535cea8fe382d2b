// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (init config), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

import java.util.List;
import java.util.Map;

public class InitConfig {
    private final List<String> places;
    private final Map<String, String> extras;

    public InitConfig(List<String> places, Map<String, String> extras) {
        this.places = places;
        this.extras = extras;
    }

    public boolean containsPlace(String placeId) {
        return places != null && places.contains(placeId);
    }

    public boolean isEnabled() {
        return places != null && !places.isEmpty();
    }
}
