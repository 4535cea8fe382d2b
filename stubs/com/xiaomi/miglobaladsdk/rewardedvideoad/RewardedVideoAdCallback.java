// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (rewarded video callback), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.rewardedvideoad;

public interface RewardedVideoAdCallback {
    void onAdStarted();

    void onAdCompleted();

    void onAdRewarded();

    void onAdDismissed();
}
