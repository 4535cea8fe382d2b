// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (bid report), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

public class AdBidReporter {
    private static final AdBidReporter INSTANCE = new AdBidReporter();

    public static AdBidReporter getInstance() {
        return INSTANCE;
    }

    public void report(String placeId, boolean carousel) {
    }
}
