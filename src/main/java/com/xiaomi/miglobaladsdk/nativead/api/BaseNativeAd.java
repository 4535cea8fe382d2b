/*
 * Shared base for custom ad objects. Adapter code fills the ad's creative fields (title, body,
 * icon, cover image, rating, package, placement ids and so on) through setters, and callers read
 * them back through the overridden getters. It also keeps one listener per event kind, and each
 * notify method forwards an event to its listener only when one is set, so events fired before
 * registration are dropped. Two clocks drive timing: the creation time taken in the constructor
 * drives expiry, and the time given to setGetAdTime drives latency. Interaction, view and value
 * methods return fixed defaults (false, null, -1) unless a subclass overrides them.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.advalue.AdImpressValue;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;

import java.util.List;
import java.util.Map;

public abstract class BaseNativeAd extends ICustomAd {
    /**
     * Used as the log tag by every MLog call in this class.
     */
    public static final String RENDERER = "MyRenderer";
    /**
     * Default result of getAdValue; being -1, it stays apart from any non-negative value a
     * subclass might return.
     */
    public static final long ADMOB_PRICE_NO_PAID = -1;
    /**
     * String keys published for other code to use; nothing in this class reads or writes any of
     * the KEY_ constants.
     */
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_CACHE_TIME = "cache_time";
    public static final String KEY_CONFIG_BUCKETID = "configBucketId";
    public static final String KEY_PLACEMENT_ID = "placementid";
    public static final String KEY_POSITIONID = "positionid";
    public static final String KEY_DCID = "dcid";
    public static final String KEY_WEBVIEW_SUPPORTED = "support_webview";
    public static final String KEY_SUB_POSITION_ID = "sub_position_id";
    public static final String KEY_MEDIA_EXPLDS = "mediaExplds";
    public static final String KEY_USER_ACTION = "userAction";
    public static final String KEY_IS_ASYNC = "isAsync";
    public static final String KEY_LAUNCHER_ACTIVITY = "launcher_activity";
    public static final String KEY_MOPUB_NATIVE_RENDER = "mopub_native_render";
    public static final String KEY_AD_TYPE_NAME = "ad_type_name";
    public static final String KEY_IS_NON_PERSONALIZED_AD = "is_non_personalized_ad";
    public static final String KEY_PAY_LOAD = "payLoad";
    public static final String KEY_REPORT_PKGNAME = "report_pkg_name";
    public static final String KEY_LOAD_CONFIG_ADAPTER = "load_config_adapter";
    public static final String KEY_IS_BANNER = "is_banner";
    public static final String KEY_IS_OPEN_AD = "isOpenAd";
    public static final String KEY_IS_AUDIO = "is_audio";
    public static final String KEY_AUDIO_TYPE = "audio_type";
    public static final String KEY_IS_INSTREAM = "is_instream";
    public static final String KEY_BANNER_AD_SIZES = "banner_ad_sizes";
    public static final String KEY_LOAD_LIST = "ad_load_list";
    public static final String KEY_LOAD_SIZE = "load_size";
    public static final String KEY_CONTAINER_WIDTH = "container_width";
    public static final String KEY_CONTAINER_HEIGHT = "container_height";
    public static final String KEY_IS_ADAPTIVE_BANNER = "is_adaptivebanner";
    public static final String KEY_AD_CONTAINER_VIEW = "ad_container_view";
    public static final String KEY_AD_LOADING_VIEW = "ad_loading_view";
    public static final String KEY_IS_NATIVE_BANNER = "is_native_banner";
    public static final String KEY_NATIVE_MEDIA_ASPECT_RATIO = "native_media_aspect_ratio";
    public static final String KEY_RCV_REPORT_RES = "rcv_report_res";
    public static final String KEY_EXCEPT_PACKAGES = "except_packages";
    public static final String KEY_FLOOR_PRICE = "floorPrice";
    /**
     * hbanner ad check view
     */
    public static final String KEY_CHECK_VIEW = "cm_check_view";
    public static final String KEY_LOAD_WHEN = "loadWhen";
    public static final String KEY_VIEW_WHEN = "viewWhen";
    public static final String KEY_PRELOAD_WHEN = "preLoadWhen";
    public static final String KEY_IMG_WIDTH = "imgWidthFromMedia";
    public static final String KEY_EXTRA_OBJECT = "extra_object";
    public static final String KEY_EXTRA_GAID = "extra_gaid";
    private String adTitle;
    private String adBody;
    private String adCallToAction;
    private String mAdSocialContext;
    /**
     * Stays 0.0 until setAdStarRate is called, and no range check is applied to the value stored.
     */
    private double mAdStarRating;
    private int mAdPriorityIndex;
    private int mAdWeight;
    private long mAdId;
    private String mAdEx;
    private String mAdIconUrl;
    private String mPackageName;
    private String adCoverImageUrl;
    private String mLandingPageUrl;
    private INativeAd.IAdOnClickListener mAdOnClickListener;
    private INativeAd.VideoLifecycleCallbacks mVideoLifecycleCallbacks;
    private List<String> mExtPics;
    private boolean mDownloadApp = false;
    /**
     * Epoch milliseconds handed to setGetAdTime; 0 means unset, which getGetAdLatency reports as
     * zero latency.
     */
    private long mAdLoadTime;
    private INativeAd.IOnAdCompletedListener mOnAdCompletedListener;
    private Map<String, Integer> mDspWeight;
    private String mMiPlacementId;
    private String mDspPlacementId;
    private boolean mTestAd = false;
    private INativeAd.IOnQuarterListener mOnQuarterListener;
    private boolean mNativeBannerAd;
    private boolean mBannerAd = false;
    private boolean mOpenAd = false;
    /**
     * Lifetime in milliseconds that hasExpired compares against the ad's age; it defaults to 0, so
     * an ad whose cache time is never set counts as expired at once.
     */
    private long mCacheTime;
    /**
     * Set once in the constructor from the wall clock and never updated, so expiry counts from
     * object creation, not from load time.
     */
    private long mCreatedTime;
    private String mAdmobResponseId;
    private INativeAd.IOnAdDismissedListener mOnAdDismissedListener;
    private INativeAd.IOnAdRewardedListener mOnAdRewardedListener;
    private INativeAd.IOnAdCloseListener mOnAdCloseListener;
    private String mCategoryName;
    private INativeAd.ImpressionListener mImpressionListener;
    /**
     * Protected so subclasses can read the report params directly; the map passed to
     * setExtraReportParams is stored by reference.
     */
    protected Map<String, String> mExtraReportParams;

    /**
     * Captures the creation time immediately so hasExpired has a start point even before any
     * setter runs.
     */
    public BaseNativeAd() {
        super();
        mCreatedTime = System.currentTimeMillis();
    }

    @Override
    public String getAdTitle() {
        return adTitle;
    }

    public void setTitle(@NonNull String title) {
        this.adTitle = title;
    }

    @Override
    public String getAdBody() {
        return adBody;
    }

    public void setAdBody(@Nullable String body) {
        this.adBody = body;
    }

    @Override
    public String getAdCallToAction() {
        return adCallToAction;
    }

    public void setAdCallToAction(@Nullable String callToAction) {
        this.adCallToAction = callToAction;
    }

    public void setAdSocialContext(@Nullable String socialContext) {
        this.mAdSocialContext = socialContext;
    }

    @Override
    public String getAdSocialContext() {
        return mAdSocialContext;
    }

    public void setAdId(@Nullable long id) {
        this.mAdId = id;
    }

    @Override
    public long getAdId() {
        return mAdId;
    }

    public void setAdEx(@Nullable String adEx) {
        this.mAdEx = adEx;
    }

    @Override
    public String getAdEx() {
        return mAdEx;
    }

    public void setAdIconUrl(@NonNull String adIconUrl) {
        this.mAdIconUrl = adIconUrl;
    }

    @Override
    public String getAdIconUrl() {
        return mAdIconUrl;
    }

    @Override
    public Map<String, Integer> getDspWeight() {
        return mDspWeight;
    }

    public void setDspWeight(Map<String, Integer> dspWeight) {
        this.mDspWeight = dspWeight;
    }

    public void setMiPlacementID(String miPlacementId) {
        this.mMiPlacementId = miPlacementId;
    }

    /**
     * Get the ad unit id
     *
     * @return AdUnitId
     */
    @Override
    public String getMiPlacementID() {
        return mMiPlacementId;
    }

    public void setDspPlacementID(String dspPlacementId) {
        this.mDspPlacementId = dspPlacementId;
    }

    @Override
    public String getDspPlacementID() {
        return mDspPlacementId;
    }

    public void setCacheTime(long cacheTime) {
        this.mCacheTime = cacheTime;
    }

    @Override
    public boolean hasExpired() {
        // Age is now minus creation time. With cache time 60000 and creation at 1000, a check at
        // 60999 gives 59999 (not expired), while a check at 61000 gives 60000, which meets the >=
        // bound and expires. Because System.currentTimeMillis is used, a wall-clock change shifts
        // the result.
        return (System.currentTimeMillis() - mCreatedTime) >= mCacheTime;
    }

    @Override
    public String getAdPackageName() {
        return mPackageName;
    }

    public void setPackageName(@NonNull String packageName) {
        this.mPackageName = packageName;
    }

    public String getLandingPageUrl() {
        return mLandingPageUrl;
    }

    public void setLandingPageUrl(@NonNull String landingPageUrl) {
        this.mLandingPageUrl = landingPageUrl;
    }

    public void setCategoryName(@NonNull String category) {
        this.mCategoryName = category;
    }

    @Override
    public String getCategoryName() {
        return mCategoryName;
    }

    @Override
    public String getAdCoverImageUrl() {
        return adCoverImageUrl;
    }

    public void setAdCoverImageUrl(@NonNull String coverImage) {
        this.adCoverImageUrl = coverImage;
    }

    @Override
    public boolean isDownLoadApp() {
        return mDownloadApp;
    }

    public void setIsDownloadApp(boolean downloadApp) {
        this.mDownloadApp = downloadApp;
    }

    public void setExtPics(List<String> extPics) {
        this.mExtPics = extPics;
    }

    public List<String> getExtPics() {
        return mExtPics;
    }

    @Override
    public long getGetAdLatency() {
        // A zero load time means setGetAdTime was never called or was given 0, so 0 is returned
        // instead of an elapsed time measured from the epoch. With load time 5000 and now 5250,
        // the result is 250.
        if (this.mAdLoadTime != 0) {
            return (System.currentTimeMillis() - this.mAdLoadTime);
        } else {
            return 0;
        }
    }

    @Override
    public void setAdOnClickListener(@Nullable INativeAd.IAdOnClickListener mOnAdOnClickListener) {
        this.mAdOnClickListener = mOnAdOnClickListener;
    }

    @Override
    public void setImpressionListener(@Nullable INativeAd.ImpressionListener impressionListener) {
        this.mImpressionListener = impressionListener;
    }

    @Override
    public void setVideoLifecycleCallbacks(@Nullable INativeAd.VideoLifecycleCallbacks videoLifecycleCallbacks) {
        mVideoLifecycleCallbacks = videoLifecycleCallbacks;
    }

    public void setAdWeight(int weight) {
        this.mAdWeight = weight;
    }

    @Override
    public int getAdWeight() {
        return this.mAdWeight;
    }

    public void setAdStarRate(double rate) {
        this.mAdStarRating = rate;
    }

    @Override
    public double getAdStarRating() {
        return mAdStarRating;
    }

    public String getAdCurrencyCode() {
        // Fixed currency code with no backing field, so every instance reports the same value
        // unless a subclass overrides this.
        return "USD";
    }

    public void setIsNativeBannerAd(boolean nativeBannerAd) {
        this.mNativeBannerAd = nativeBannerAd;
    }

    @Override
    public boolean isNativeBannerAd() {
        return mNativeBannerAd;
    }

    public boolean registerViewForInteraction(Activity activity) {
        // The base class registers nothing and reports false; subclasses that can bind to an
        // Activity override this.
        return false;
    }

    public void setBannerAd(boolean bannerAd) {
        this.mBannerAd = bannerAd;
    }

    @Override
    public boolean isBannerAd() {
        return this.mBannerAd;
    }

    @Override
    public float getAudioDuration() {
        // The default audio duration is zero, and setAudioResume and setAudioPause below do
        // nothing in the base class.
        return 0f;
    }

    @Override
    public void setAudioResume() {

    }

    @Override
    public void setAudioPause() {

    }

    @Override
    public boolean isTestAd() {
        return mTestAd;
    }

    public void setIsTestAd(boolean testAd) {
        this.mTestAd = testAd;
    }

    public String getRawString(int index) {
        // Returns an empty string for every index unless a subclass overrides it.
        return "";
    }

    public void setAdPriorityIndex(int index) {
        this.mAdPriorityIndex = index;
    }

    @Override
    public int getAdPriorityIndex() {
        return mAdPriorityIndex;
    }

    public void setOnQuarterListener(@Nullable INativeAd.IOnQuarterListener onQuarterListener) {
        this.mOnQuarterListener = onQuarterListener;
    }

    /**
     * The listener passed here is not stored; notifyAdDislike reaches only the close listener
     * given to setAdCloseListener.
     */
    @Override
    public void setOnAdDislikedListener(@Nullable INativeAd.IOnAdDislikedListener onAdDislikedListener) {

    }

    @Override
    public void setOnAdCompletedListener(@Nullable INativeAd.IOnAdCompletedListener onAdCompletedListener) {
        this.mOnAdCompletedListener = onAdCompletedListener;
    }

    @Override
    public void setOnAdRewardedListener(@Nullable INativeAd.IOnAdRewardedListener onAdRewardedListener) {
        this.mOnAdRewardedListener = onAdRewardedListener;
    }

    @Override
    public void setOnAdDismissedListener(@Nullable INativeAd.IOnAdDismissedListener onAdDismissedListener) {
        this.mOnAdDismissedListener = onAdDismissedListener;
    }

    @Override
    public boolean isOpenAd() {
        return mOpenAd;
    }

    public void setOpenAd(boolean openAd) {
        this.mOpenAd = openAd;
    }

    /**
     * The value is ignored in the base class.
     */
    @Override
    public void setViewWhen(String viewWhen) {

    }

    public void notifyNativeAdImpression(INativeAd nativeAd) {
        // Each notify method reads its listener field at call time and skips the call when the
        // field is null. A listener set later sees only later events, and setting null stops
        // delivery.
        if (mImpressionListener != null) {
            mImpressionListener.onLoggingImpression(nativeAd);
        }
    }

    public void notifyNativeAdClick(INativeAd nativeAd) {
        if (mAdOnClickListener != null) {
            mAdOnClickListener.onAdClick(nativeAd);
        }
    }

    public void notifyRewardedAdCompleted(INativeAd nativeAd) {
        if (mOnAdCompletedListener != null) {
            mOnAdCompletedListener.onAdCompleted(nativeAd);
        }
    }

    public void notifyRewardedAdDismissed(INativeAd nativeAd) {
        if (mOnAdDismissedListener != null) {
            mOnAdDismissedListener.onAdDismissed(nativeAd);
        }
    }

    public void notifyRewardedAdRewarded(INativeAd nativeAd) {
        if (mOnAdRewardedListener != null) {
            mOnAdRewardedListener.onAdRewarded(nativeAd);
        }
    }

    /**
     * Dislike events go to the close listener, with the context and position passed through
     * unchanged.
     */
    public void notifyAdDislike(Context context, int position) {
        if (mOnAdCloseListener != null) {
            mOnAdCloseListener.onAdClose(context, position);
        }
    }

    public void notifyQuarterReached(String positionId) {
        if (mOnQuarterListener != null) {
            mOnQuarterListener.onQuartered(positionId);
        }
    }

    public void notifyVideoStart() {
        // All five video notifications share the single VideoLifecycleCallbacks instance, so
        // setting a new one replaces the old one for every video event.
        if (mVideoLifecycleCallbacks != null) {
            mVideoLifecycleCallbacks.onVideoStart();
        }
    }

    public void notifyVideoMute(boolean isMute) {
        if (mVideoLifecycleCallbacks != null) {
            mVideoLifecycleCallbacks.onVideoMute(isMute);
        }
    }

    public void notifyVideoPause() {
        if (mVideoLifecycleCallbacks != null) {
            mVideoLifecycleCallbacks.onVideoPause();
        }
    }

    public void notifyVideoPlay() {
        if (mVideoLifecycleCallbacks != null) {
            mVideoLifecycleCallbacks.onVideoPlay();
        }
    }

    public void notifyVideoEnd() {
        if (mVideoLifecycleCallbacks != null) {
            mVideoLifecycleCallbacks.onVideoEnd();
        }
    }

    @Override
    public void setAdCloseListener(INativeAd.IOnAdCloseListener onAdCloseListener) {
        this.mOnAdCloseListener = onAdCloseListener;
    }

    @Override
    public AdImpressValue getAdImpressValue() {
        // There is no impression value in the base class. setAdImpressValue below also ignores its
        // arguments, so this stays null unless a subclass overrides both.
        return null;
    }

    @Override
    public void setAdmobRespnseId(String admobRespnseId) {
        this.mAdmobResponseId = admobRespnseId;
    }

    @Override
    public String getAdmobRespnseId() {
        // Logs the stored id at debug level on every read, including while it is still null.
        MLog.d(RENDERER, "getAdmobRespnseId: " + mAdmobResponseId);
        return mAdmobResponseId;
    }

    /**
     * Both dislikeAndReport overloads do nothing in the base class.
     */
    @Override
    public void dislikeAndReport(Context context) {

    }

    /**
     * The base class has no renderer or view; this method, createAdView and getAdView log at info
     * level and return null, so callers must null-check.
     */
    @Override
    public AdRenderer getAdRenderer() {
        MLog.i(RENDERER, "BaseNativeAd getAdRenderer");
        return null;
    }

    @Override
    public View createAdView(Context context) {
        MLog.i(RENDERER, "BaseNativeAd createAdView");
        return null;
    }

    @Override
    public View getAdView() {
        MLog.i(RENDERER, "BaseNativeAd getAdView");
        return null;
    }

    @Override
    public boolean isNativeAd(){
        return false;
    }

    /**
     * No tag id in the base class; returns null.
     */
    public String getRealTagID() {
        return null;
    }

    /**
     * All four register overloads return false without touching the views or the report map. The
     * extraReportParams argument is not copied into mExtraReportParams, which changes only through
     * setExtraReportParams.
     */
    @Override
    public boolean registerViewForInteraction(View itemView, List<View> clickableViews, View... creativeViews) {
        return false;
    }

    @Override
    public boolean registerViewForInteraction(View itemView, List<View> clickableViews){
        return false;
    }

    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View itemView, List<View> clickableViews, Map<String, String> extraReportParams, View... creativeViews) {
        return false;
    }

    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View itemView, List<View> clickableViews, Map<String, String> extraReportParams) {
        return false;
    }

    public void setExtraReportParams(Map<String, String> extraReportParams) {
        this.mExtraReportParams = extraReportParams;
    }

    public Map<String, String> getExtraReportParams() {
        return mExtraReportParams;
    }

    @Override
    public boolean registerViewForInteraction_withExtraReportParams(View itemView, Map<String, String> extraReportParams) {
        return false;
    }

    /**
     * Stores the start point for getGetAdLatency; passing 0 makes latency report as 0 again.
     */
    @Override
    public void setGetAdTime(long getAdTime) {
        mAdLoadTime = getAdTime;
    }

    @Override
    public void dislikeAndReport(Context context, int code) {

    }

    /**
     * Returns an int rather than a boolean; the base value is -1.
     */
    public int isLocalAd() {
        return -1;
    }

    /**
     * The closed listener is not stored in the base class.
     */
    @Override
    public void setBannerClosedListener(INativeAd.IOnBannerClosedListener closedListener) {

    }

    @Override
    public void setAdImpressValue(AdImpressValue adImpressValue, int adResponseType) {

    }

    /**
     * Subclasses with a real value override this; the base returns the -1 constant.
     */
    public long getAdValue() {
        return ADMOB_PRICE_NO_PAID;
    }

}
