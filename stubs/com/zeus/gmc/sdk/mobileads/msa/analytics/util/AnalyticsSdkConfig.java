// Stand-in for the MSA analytics SDK used by the ad SDK, which is not on this machine: only the
// members the app calls; it records and sends nothing.
package com.zeus.gmc.sdk.mobileads.msa.analytics.util;

public final class AnalyticsSdkConfig {
    private static volatile boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }
}
