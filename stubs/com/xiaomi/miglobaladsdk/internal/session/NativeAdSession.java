// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (native ad session), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;

import java.util.ArrayList;
import java.util.List;

/** Loads nothing: every load reports NativeAdManager.ERROR_NO_FILL on the main thread. */
public class NativeAdSession {
    private final String placementId;
    private final List<AdRenderer> renderers = new ArrayList<>();
    private NativeAdManager.NativeAdManagerListener listener;

    public NativeAdSession(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void addAdRenderer(AdRenderer renderer) {
        renderers.add(renderer);
    }

    public void setLoadConfig(LoadConfigBean config) {
    }

    public void setLoadWhen(String loadWhen) {
    }

    public void setUserAction(String userAction) {
    }

    public void setShowWhen(String showWhen) {
    }

    public void loadAd(boolean preload, String preloadPos) {
        final NativeAdManager.NativeAdManagerListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.adFailedToLoad(NativeAdManager.ERROR_NO_FILL));
        }
    }

    public List<INativeAd> getAdList(int size) {
        return new ArrayList<>();
    }

    public List<INativeAd> getAdList(int size, String adPosition) {
        return new ArrayList<>();
    }

    public boolean isReady(int readyType) {
        return false;
    }

    public boolean isAdPositionOpen() {
        return false;
    }

    public INativeAd getAd() {
        return null;
    }

    public INativeAd getAd(String adPositionId) {
        return null;
    }

    public void setOnAdPaidEventListener(OnAdPaidEventListener listener) {
    }

    public void destroy() {
        listener = null;
    }

    public boolean isCarousel() {
        return false;
    }

    public void setNativeAdManagerListener(NativeAdManager.NativeAdManagerListener listener) {
        this.listener = listener;
    }

    public void setDisableAdType(List<String> types) {
    }

    public AdView getAdView() {
        return null;
    }
}
