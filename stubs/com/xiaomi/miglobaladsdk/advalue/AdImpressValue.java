// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (paid-impression value), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.advalue;

public class AdImpressValue {
}
