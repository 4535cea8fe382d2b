// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (network adapter base), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;

import java.util.Map;

/** Base of the ad-network adapters: load, then report the result to the listener. */
public abstract class NativeAdAdapter {
    private NativeAdAdapterListener listener;

    public abstract String getAdKeyType();

    public abstract String getReportPkgName(String placementId);

    public abstract int getReportRes(String placementId);

    public abstract long getDefaultCacheTime();

    public abstract void loadNativeAd(Context context, Map<String, Object> extras);

    public boolean extrasAreValid(Map<String, Object> extras) {
        return extras != null && extras.get("placementid") instanceof String;
    }

    public void setNativeAdAdapterListener(NativeAdAdapterListener listener) {
        this.listener = listener;
    }

    public void removeAdapterListener() {
        listener = null;
    }

    public void notifyNativeAdLoaded(INativeAd ad) {
        if (listener != null) {
            listener.onNativeAdLoaded(ad);
        }
    }

    public void notifyNativeAdFailed(String error) {
        if (listener != null) {
            listener.onNativeAdFailed(error);
        }
    }

    public interface NativeAdAdapterListener {
        void onNativeAdLoaded(INativeAd ad);

        void onNativeAdFailed(String error);
    }
}
