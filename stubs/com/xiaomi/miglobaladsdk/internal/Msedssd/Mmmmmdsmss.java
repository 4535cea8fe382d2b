// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (ad style attribute), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.Msedssd;

/** The SDK's style attribute under the obfuscated name the adapters use. */
public class Mmmmmdsmss {
    public static class Meeeddmedsm extends com.xiaomi.miglobaladsdk.config.StyleConfigResponse.Attribute {
    }
}
