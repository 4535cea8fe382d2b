/*
 * Connects the Yandex rewarded ad SDK to the mediation's NativeAdAdapter contract. loadNativeAd
 * checks the extras and context, then stores an optional RewardedVideoAdCallback, the consent flag
 * and a bidding payload before posting creation of an inner YandexRewardedVideo to the UI thread.
 * That inner object builds the request from the placement id and the payload and listens for the
 * load result. Once loaded, it also becomes the ad's event listener, and it forwards each event
 * both to the weakly held callback and to the adapter's notify methods. Showing happens later,
 * through registerViewForInteraction(Activity).
 */
package com.xiaomi.mobileads.yandex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;
import com.xiaomi.miglobaladsdk.rewardedvideoad.RewardedVideoAdCallback;
import com.xiaomi.utils.ThreadHelper;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.lang.ref.WeakReference;
import java.util.Map;

public class YandexRewardedVideoAdapter extends NativeAdAdapter {
    private static final String TAG = "YandexRewardedVideoAdapter";
    /**
     * Held weakly so the adapter does not keep the caller's callback alive. It is only assigned
     * when the extras carry one, so a later load without a callback keeps the earlier reference.
     */
    private WeakReference<RewardedVideoAdCallback> mWeakCallback;
    /**
     * Written synchronously in loadNativeAd, before the UI-thread runnable builds the request that
     * reads it. Like the callback, it is not cleared when a later load omits it.
     */
    private String mPayLoad;

    public YandexRewardedVideoAdapter() {
    }

    @Override
    public String getAdKeyType() {
        return "ydr";
    }

    @Override
    public String getReportPkgName(String adType) {
        return "ydr";
    }

    @Override
    public int getReportRes(String adType) {
        return 0;
    }

    @Override
    public void loadNativeAd(final Context context, Map<String, Object> extras) {
        MLog.i(TAG, "load Yandex RewardedVideo");
        if (!extrasAreValid(extras)) {
            MLog.i(TAG, "load Yandex RewardedVideo failed: extras are not valid");
            // Failure is reported through the adapter listener, and the method returns before any
            // SDK object is created.
            this.notifyNativeAdFailed(String.valueOf((int) 10009));
            return;
        }

        if (context == null) {
            MLog.i(TAG, "context is null");
            this.notifyNativeAdFailed(String.valueOf((int) 10009));
            return;
        }
        try {
            Object extraObj = extras.get("extra_object");
            if (extraObj instanceof RewardedVideoAdCallback) {
                mWeakCallback = new WeakReference<>((RewardedVideoAdCallback) extraObj);
            }
            if (extras.containsKey("is_non_personalized_ad")) {
                // A null or non-Boolean value throws here. The catch below only logs it, so no
                // load is posted and no failure is notified.
                boolean isNonPersonalizedAd = (Boolean) extras.get("is_non_personalized_ad");
                // Consent is the inverse of the flag: non-personalized true gives
                // setUserConsent(false). The setting is global to the SDK.
                MobileAds.setUserConsent(!isNonPersonalizedAd);
                MLog.d(TAG, "isNonPersonalizedAd: " + isNonPersonalizedAd);
            }
            if (extras.containsKey("payLoad")) {
                Object payLoad = extras.get("payLoad");
                if (payLoad instanceof String) {
                    mPayLoad = (String) payLoad;
                }
            }
            final String placementId = (String) extras.get("placementid");
            // Loading is asynchronous, so the result reaches the adapter only through the listener
            // callbacks of the new object.
            ThreadHelper.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YandexRewardedVideo placer = new YandexRewardedVideo(context, placementId);
                    placer.loadAd();
                }
            });

        } catch (Exception e) {
            MLog.e(TAG, "had exception", e);
        }
    }

    @Override
    public void removeAdapterListener() {
        MLog.d(TAG, "removeAdapterListener");
        setNativeAdAdapterListener(null);
    }

    @Override
    public long getDefaultCacheTime() {
        // 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
        return 30 * 60 * 1000L;
    }

    /**
     * Non-static so that it can read the adapter's payload and callback fields and call the
     * adapter's notify methods.
     */
    public class YandexRewardedVideo extends BaseNativeAd implements RewardedAdLoadListener, RewardedAdEventListener {

        private Context mContext;
        private RewardedAd mRewardedAd;
        private RewardedAdLoader mRewardedAdLoader;
        private AdRequestConfiguration mAdRequestConfiguration;

        private YandexRewardedVideo(Context context, String placementId) {
            // Keeps the application context rather than the passed one, so a passed Activity is
            // not retained by the loader.
            mContext = context.getApplicationContext();
            mRewardedAdLoader = new RewardedAdLoader(mContext);
            // Creating an ad request configuration.
            final AdRequestConfiguration.Builder builder = new AdRequestConfiguration.Builder(placementId);
            // TextUtils.isEmpty covers both null and "", so bidding data is set only for a
            // non-empty payload.
            if (!TextUtils.isEmpty(mPayLoad)) {
                builder.setBiddingData(mPayLoad);
            }
            mAdRequestConfiguration = builder.build();
            // Registered before loadAd is called, so the load result reaches onAdLoaded or
            // onAdFailedToLoad on this object.
            mRewardedAdLoader.setAdLoadListener(this);
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            // Only the Activity overload can show the ad.
            MLog.e(TAG, "this registerViewForInteraction should not be used!");
            return false;
        }

        @Override
        public boolean registerViewForInteraction(Activity activity) {
            // Returns true once the show is posted, not once it succeeds. The field is read again
            // when the runnable runs; if unregisterView cleared it in between, the resulting
            // exception is caught and logged.
            if (mRewardedAd != null && activity != null) {
                ThreadHelper.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mRewardedAd.show(activity);
                        } catch (Exception e) {
                            MLog.e(TAG, "show error", e);
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void unregisterView() {
            // Detaching both listeners stops further callbacks from reaching this object. The null
            // checks make repeat calls harmless.
            if (mRewardedAdLoader != null) {
                mRewardedAdLoader.setAdLoadListener(null);
                mRewardedAdLoader = null;
            }
            if (mRewardedAd != null) {
                MLog.i(TAG, "unregisterView");
                mRewardedAd.setAdEventListener(null);
                mRewardedAd = null;
            }
        }

        /**
         * Does nothing after unregisterView, because the loader has been cleared. The outcome
         * arrives only through the load listener.
         */
        private void loadAd() {
            // start fetching ad
            if (mRewardedAdLoader != null && mAdRequestConfiguration != null) {
                // Loading the ad
                mRewardedAdLoader.loadAd(mAdRequestConfiguration);
                MLog.i(TAG, "load rewardAd");
            }
        }

        @Override
        public Object getAdObject() {
            return mRewardedAd;
        }

        @Override
        public String getAdTypeName() {
            return "ydr";
        }

        // RewardedAdEventListener
        @Override
        public void onAdShown() {
            MLog.i(TAG, "onAdShown");
        }

        @Override
        public void onAdFailedToShow(@NonNull AdError adError) {
            MLog.d(TAG, "onAdFailedToShow:" + adError.getDescription());
        }

        @Override
        public void onAdDismissed() {
            MLog.i(TAG, "onAdDismissed");
            // The callback is skipped if it was never supplied or has been garbage-collected, but
            // the adapter is notified either way.
            if (mWeakCallback != null) {
                RewardedVideoAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdDismissed();
                }
            }
            this.notifyRewardedAdDismissed(this);
        }

        @Override
        public void onAdClicked() {
            MLog.i(TAG, "onAdClicked");
            this.notifyNativeAdClick(this);
        }

        @Override
        public void onRewarded(@NonNull Reward reward) {
            // The SDK's single reward event is mapped to completion followed by reward, in that
            // order, for both the callback and the adapter.
            MLog.i(TAG, "onRewarded");
            if (mWeakCallback != null) {
                RewardedVideoAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdCompleted();
                    callback.onAdRewarded();
                }
            }
            this.notifyRewardedAdCompleted(this);
            this.notifyRewardedAdRewarded(this);
        }

        @Override
        public void onAdImpression(@Nullable ImpressionData impressionData) {
            // The impression is what the callback receives as onAdStarted.
            MLog.d(TAG, "onImpression");
            if (mWeakCallback != null) {
                RewardedVideoAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdStarted();
                }
            }
            this.notifyNativeAdImpression(this);
        }

        // RewardedAdLoadListener
        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            MLog.i(TAG, "onAdLoaded");
            // Stored before notifying, so getAdObject and registerViewForInteraction already see
            // the ad. Setting the event listener routes show, click and reward events here.
            mRewardedAd = rewardedAd;
            mRewardedAd.setAdEventListener(this);
            // The qualified this reaches the outer adapter's notify method, which is passed this
            // inner object as the loaded ad.
            YandexRewardedVideoAdapter.this.notifyNativeAdLoaded(YandexRewardedVideo.this);
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            // Only the loader listener is actually cleared here, since no ad was stored. The SDK's
            // error code is passed on as a string.
            this.unregisterView();
            MLog.e(TAG, "onAdFailedToLoad, onError: " + adRequestError.getDescription());
            YandexRewardedVideoAdapter.this.notifyNativeAdFailed(String.valueOf(adRequestError.getCode()));
        }
    }
}
