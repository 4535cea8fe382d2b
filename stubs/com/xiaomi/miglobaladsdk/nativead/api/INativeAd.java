// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (native ad API), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.view.View;

public interface INativeAd {
    String getAdTitle();

    String getAdTypeName();

    boolean isNativeBannerAd();

    void setAdOnClickListener(IAdOnClickListener listener);

    void setBannerClosedListener(IOnBannerClosedListener listener);

    void setImpressionListener(ImpressionListener listener);

    void setOnAdDislikedListener(IOnAdDislikedListener listener);

    void setOnAdCompletedListener(IOnAdCompletedListener listener);

    void setOnAdRewardedListener(IOnAdRewardedListener listener);

    void setOnAdDismissedListener(IOnAdDismissedListener listener);

    void registerViewForInteraction(View view);

    void unregisterView();

    interface IAdOnClickListener {
        void onAdClick(INativeAd ad);
    }

    interface IOnBannerClosedListener {
        void onBannerClosed();
    }

    interface ImpressionListener {
        void onLoggingImpression(INativeAd ad);
    }

    interface IOnAdDislikedListener {
        void onAdDisliked(INativeAd ad, int position);
    }

    interface IOnAdCompletedListener {
        void onAdCompleted(INativeAd ad);
    }

    interface IOnAdRewardedListener {
        void onAdRewarded(INativeAd ad);
    }

    interface IOnAdDismissedListener {
        void onAdDismissed(INativeAd ad);
    }
}
