// Stand-in for the Pangle (com.bytedance) ad SDK, which is not on this machine: only the members
// the app calls. It never fills: every load reports an error.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class PAGInterstitialAd {
    public static final int ERROR_NO_FILL = 20001;

    /**
     * Ignores placement id and request; the real SDK loads for that placement.
     */
    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NO_FILL, "no fill"));
        }
    }

    public abstract void show(Activity activity);

    public abstract void setAdInteractionListener(PAGInterstitialAdInteractionListener listener);
}
