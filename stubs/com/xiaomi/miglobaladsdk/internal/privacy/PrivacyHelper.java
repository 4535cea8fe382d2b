// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (privacy status), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.privacy;

public final class PrivacyHelper {
    /** 1: the user has agreed (the app passes GDPR consent TRUE). */
    public static int getPrivacyStatus() {
        return 1;
    }
}
