// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (native ad API), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Every load fails with ERROR_NO_FILL on the main thread: no ad network is present. */
public class NativeAdManager {
    public static final int ERROR_NO_FILL = 10001;
    private final String placementId;
    private NativeAdManagerListener listener;

    public NativeAdManager(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setNativeAdManagerListener(NativeAdManagerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final NativeAdManagerListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.adFailedToLoad(ERROR_NO_FILL));
        }
    }

    public INativeAd getAd() {
        return null;
    }

    public interface NativeAdManagerListener {
        void adLoaded();

        void adFailedToLoad(int code);

        void adClicked(INativeAd ad);

        void adImpression(INativeAd ad);

        void adDisliked(INativeAd ad, int code);
    }
}
