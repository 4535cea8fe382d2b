// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (ad placement config), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

public class AdConfigBean {
    public String tagId;
    public String adType;
    public int bidStatus;

    public boolean isValid() {
        return tagId != null && adType != null;
    }
}
