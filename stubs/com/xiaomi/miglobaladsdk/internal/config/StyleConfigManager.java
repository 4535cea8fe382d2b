// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (ad style config), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

public class StyleConfigManager {
    private static final StyleConfigManager INSTANCE = new StyleConfigManager();
    private volatile String defaultStyle;

    public static StyleConfigManager getInstance() {
        return INSTANCE;
    }

    public void setDefaultStyle(String style) {
        defaultStyle = style;
    }

    public void preload() {
    }
}
