// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (interstitial ads), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.interstitialad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Never fills: a load reports onAdLoadedFailed, isReady is false and showAd shows nothing. */
public class InterstitialAdManager {
    public static final int ERROR_NO_FILL = 10001;
    private final String tagId;
    private InterstitialAdCallback callback;

    public InterstitialAdManager(Context context, String tagId, String inter) {
        this.tagId = tagId;
    }

    public void setInterstitialAdCallback(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    public boolean isReady() {
        return false;
    }

    public void setLoadConfig(Activity activity) {
    }

    public void loadAd() {
        final InterstitialAdCallback c = callback;
        if (c != null) {
            new Handler(Looper.getMainLooper()).post(() -> c.onAdLoadedFailed(ERROR_NO_FILL));
        }
    }

    public void loadAdWithPreloadWhen(String preloadWhen) {
        loadAd();
    }

    public void showAd(Activity activity) {
        Log.d("InterstitialAdManager", "showAd " + tagId + ": no ad loaded");
    }

    public void destroyAd() {
        callback = null;
    }

    public void recycleAd() {
    }
}
