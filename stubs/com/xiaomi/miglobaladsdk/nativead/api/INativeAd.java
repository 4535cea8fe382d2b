// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (native ad API), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;
import android.view.View;

import com.xiaomi.miglobaladsdk.advalue.AdImpressValue;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;

import java.util.List;
import java.util.Map;

public interface INativeAd {
    String getAdTitle();

    String getAdBody();

    String getAdCallToAction();

    String getAdSocialContext();

    long getAdId();

    String getAdEx();

    String getAdIconUrl();

    Map<String, Integer> getDspWeight();

    String getMiPlacementID();

    String getDspPlacementID();

    boolean hasExpired();

    String getAdPackageName();

    String getCategoryName();

    String getAdCoverImageUrl();

    boolean isDownLoadApp();

    long getGetAdLatency();

    String getAdTypeName();

    Object getAdObject();

    int getAdWeight();

    double getAdStarRating();

    boolean isNativeAd();

    boolean isNativeBannerAd();

    boolean isBannerAd();

    boolean isOpenAd();

    boolean isTestAd();

    int getAdPriorityIndex();

    float getAudioDuration();

    void setAudioResume();

    void setAudioPause();

    void setViewWhen(String viewWhen);

    void setGetAdTime(long getAdTime);

    void setAdmobRespnseId(String admobRespnseId);

    String getAdmobRespnseId();

    AdImpressValue getAdImpressValue();

    void setAdImpressValue(AdImpressValue value, int adResponseType);

    void dislikeAndReport(Context context);

    void dislikeAndReport(Context context, int code);

    AdRenderer getAdRenderer();

    View createAdView(Context context);

    View getAdView();

    boolean registerViewForInteraction(View view);

    boolean registerViewForInteraction(View itemView, List<View> clickableViews);

    boolean registerViewForInteraction(View itemView, List<View> clickableViews, View... creativeViews);

    boolean registerViewForInteraction_withExtraReportParams(View itemView, Map<String, String> extraReportParams);

    boolean registerViewForInteraction_withExtraReportParams(View itemView, List<View> clickableViews,
            Map<String, String> extraReportParams);

    boolean registerViewForInteraction_withExtraReportParams(View itemView, List<View> clickableViews,
            Map<String, String> extraReportParams, View... creativeViews);

    void unregisterView();

    void setAdOnClickListener(IAdOnClickListener listener);

    void setBannerClosedListener(IOnBannerClosedListener listener);

    void setImpressionListener(ImpressionListener listener);

    void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    void setOnAdDislikedListener(IOnAdDislikedListener listener);

    void setOnAdCompletedListener(IOnAdCompletedListener listener);

    void setOnAdRewardedListener(IOnAdRewardedListener listener);

    void setOnAdDismissedListener(IOnAdDismissedListener listener);

    void setAdCloseListener(IOnAdCloseListener listener);

    interface IAdOnClickListener {
        void onAdClick(INativeAd ad);
    }

    interface IOnBannerClosedListener {
        void onBannerClosed();
    }

    interface ImpressionListener {
        void onLoggingImpression(INativeAd ad);
    }

    interface VideoLifecycleCallbacks {
        void onVideoStart();

        void onVideoMute(boolean mute);

        void onVideoPause();

        void onVideoPlay();

        void onVideoEnd();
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

    interface IOnAdCloseListener {
        void onAdClose(Context context, int position);
    }

    interface IOnQuarterListener {
        void onQuartered(String positionId);
    }
}
