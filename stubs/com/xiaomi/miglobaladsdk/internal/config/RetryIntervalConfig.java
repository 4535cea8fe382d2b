// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (retry intervals), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

import java.util.Arrays;
import java.util.List;

public class RetryIntervalConfig {
    public static final List<Integer> DEFAULT_INTERVALS = Arrays.asList(60, 300, 900);

    public RetryIntervalConfig(String response) {
    }

    /** Null: the response carries no intervals, so the current ones stay. */
    public List<Integer> getIntervals() {
        return null;
    }
}
