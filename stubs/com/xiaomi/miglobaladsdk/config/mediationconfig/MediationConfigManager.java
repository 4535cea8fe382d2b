// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (mediation config download), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;

/** No config server is reachable: every request fails at once, so the bundled defaults apply. */
public final class MediationConfigManager {
    public static final int STATE_CONFIG_FAILED = -100;

    private MediationConfigManager() {
    }

    public static void getCloudConfig(Context context, int mediationSdkVersion, String[] configTypes,
            String channel, MediationConfigProxySdk.OnConfigListener listener) {
        fail(listener);
    }

    public static void getStyleCloudConfig(Context context, int mediationSdkVersion, String[] configTypes,
            String host, String userTag, MediationConfigProxySdk.OnConfigListener listener) {
        fail(listener);
    }

    private static void fail(MediationConfigProxySdk.OnConfigListener listener) {
        if (listener != null) {
            listener.onConfig(null, STATE_CONFIG_FAILED, "{\"error_msg\":\"offline\"}");
        }
    }
}
