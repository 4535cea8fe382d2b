// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (config type constants), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk;

public final class Const {
    public static final String[] CONFIG_TYPE_ALL = {"1", "2", "3", "4", "5"};
    public static final String[] CONFIG_TYPE_INIT = {"1"};
    public static final String[] CONFIG_STYLE_SETTINGS = {"6"};

    private Const() {
    }
}
