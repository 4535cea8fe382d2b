// Stand-in for the Pangle (com.bytedance) ad SDK, which is not on this machine: only the members
// the app calls. It never fills: every load reports an error.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdLoadListener {
    void onAdLoaded(PAGNativeAd ad);

    void onError(int code, String message);
}
