// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (native ad API), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.api;

public abstract class ICustomAd implements INativeAd {
}
