// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (ad style config), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.config;

public class StyleConfigResponse {
    public static class Attribute {
    }
}
