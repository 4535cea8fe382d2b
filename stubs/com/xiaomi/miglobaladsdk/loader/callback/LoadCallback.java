// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (init-config callback), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.loader.callback;

public interface LoadCallback {
    void onLoaded();
}
