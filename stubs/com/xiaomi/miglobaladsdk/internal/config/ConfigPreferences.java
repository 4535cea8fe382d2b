// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (config cache flags), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

public final class ConfigPreferences {
    /** No downloaded mediation config is ever stored here. */
    public static boolean isConfigReady() {
        return false;
    }

    public static boolean hasConfigCache() {
        return false;
    }

    public static void clearCache() {
    }
}
