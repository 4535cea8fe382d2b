// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (the ad configuration), which is not on this
// machine: adconfig.ConfigManager only holds one.
package com.xiaomi.miglobaladsdk.internal.adconfig;

public class AdConfig {
}
