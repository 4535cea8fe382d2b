// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (icon cache constants), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.common;

public final class IconConstants {
    /** How long a cached app icon stays valid: one day. */
    public static final long ICON_CACHE_TIME = 24L * 60 * 60 * 1000;

    private IconConstants() {
    }
}
