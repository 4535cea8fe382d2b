// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (interstitial ads), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.interstitialad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public interface InterstitialAdCallback {
    void adDisliked(INativeAd nativeAd, int reason);

    void onAdClicked();

    void onAdDismissed();

    void onAdDisplayed();

    void onAdLoaded();

    void onAdLoadedFailed(int code);
}
