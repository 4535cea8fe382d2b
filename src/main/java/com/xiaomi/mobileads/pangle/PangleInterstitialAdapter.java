/*
 * Loads and shows full-screen interstitial ads through the PAG interstitial API under the
 * framework's NativeAdAdapter contract. loadNativeAd checks the server extras and stores an
 * optional InterstitialAdCallback and payload string in adapter fields. It then creates an inner
 * PangleInterstitialAd, which sends the request and listens for both the load result and the ad's
 * interaction events. On success the inner object keeps the loaded ad and reports itself through
 * notifyNativeAdLoaded. Showing happens later, when registerViewForInteraction(Activity) posts
 * show to the UI thread, and display and dismissal events go to the weakly held callback as well
 * as to the framework.
 */
package com.xiaomi.mobileads.pangle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdCallback;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;
import com.xiaomi.utils.ThreadHelper;
import com.xiaomi.utils.ThrowableCaughtRunnable;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PangleInterstitialAdapter extends NativeAdAdapter {
    private static final String TAG = "PangleInterstitialAdapter";
    /**
     * Held weakly so the adapter does not keep the caller's callback alive; each use checks both
     * the reference and its referent for null.
     */
    private WeakReference<InterstitialAdCallback> mWeakCallback;
    /**
     * Optional ad string copied from the "payLoad" extra. A missing or non-String extra leaves any
     * value from an earlier load in place.
     */
    private String mPayLoad;

    @Override
    public String getAdKeyType() {
        return "pgi";
    }

    @Override
    public String getReportPkgName(String placementId) {
        return "pgi";
    }

    @Override
    public int getReportRes(String adPlacementId) {
        return 0;
    }

    @Override
    public long getDefaultCacheTime() {
        // one hour in milliseconds
        return 3600000L;
    }

    @Override
    public void loadNativeAd(Context context, Map<String, Object> serverExtras) {
        // Invalid extras and a null context both end the load with failure code 10009 before any
        // request is made.
        if (!extrasAreValid(serverExtras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        if (context == null) {
            MLog.i(TAG, "Context is null");
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        // Only a Boolean true under "is_non_personalized_ad" blocks the request, with code 10016;
        // a missing key, false or a non-Boolean value lets loading continue.
        if (serverExtras.containsKey("is_non_personalized_ad")) {
            Object obj = serverExtras.get("is_non_personalized_ad");
            if (obj instanceof Boolean) {
                boolean isNonPersonalizedAd = (boolean) obj;
                MLog.d(TAG, "isNonPersonalizedAd: " + isNonPersonalizedAd);
                if (isNonPersonalizedAd) {
                    MLog.d(TAG, "IronSource no request by isNonPersonalizedAd");
                    notifyNativeAdFailed(String.valueOf(10016));
                    return;
                }
            }
        }
        // The callback is optional; an object that is not an InterstitialAdCallback is ignored and
        // mWeakCallback keeps its previous value.
        Object object = serverExtras.get("extra_object");
        if (object instanceof InterstitialAdCallback) {
            mWeakCallback = new WeakReference<>((InterstitialAdCallback) object);
        }
        if(serverExtras.containsKey("payLoad")) {
            Object payload = serverExtras.get("payLoad");
            if(payload instanceof String) {
                mPayLoad = (String) payload;
            }
        }
        String placementId = (String) serverExtras.get("placementid");
        // Each load builds a new inner ad object, which registers itself as the load listener in
        // loadAd.
        new PangleInterstitialAd().loadAd(placementId);
    }

    /**
     * Wraps one PAG interstitial: it receives the load result and, once loaded, the show, click
     * and dismiss events for the same ad.
     */
    private class PangleInterstitialAd extends BaseNativeAd implements PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener {
        private PAGInterstitialAd mPAGInterstitialAd;

        @Override
        public String getAdTypeName() {
            return "pgi";
        }
        @Override
        public Object getAdObject() {
            return mPAGInterstitialAd;
        }

        @Override
        public boolean isNativeAd() {
            return false;
        }

        /**
         * Interstitials are shown against an Activity, so this View overload only logs and reports
         * false.
         */
        @Override
        public boolean registerViewForInteraction(View view) {
            MLog.e(TAG, "this registerViewForInteraction should not be used!");
            return false;
        }

        @Override
        public boolean registerViewForInteraction(final Activity activity) {
            // Returns true once show is scheduled. The ad and activity are checked again on the UI
            // thread because unregisterView can clear mPAGInterstitialAd between posting and
            // running.
            if (mPAGInterstitialAd != null && activity != null) {
                ThreadHelper.postOnUiThread(new ThrowableCaughtRunnable(TAG, "registerViewForInteraction()") {
                    @Override
                    public void execute() {
                        if (mPAGInterstitialAd != null && activity != null) {
                            mPAGInterstitialAd.show(activity);
                        }
                    }
                });
                return true;
            } else {
                MLog.e(TAG, "PangleInterstitialAd show failed!");
                return false;
            }
        }

        @Override
        public void unregisterView() {
            // Detaching the interaction listener stops show, click and dismiss events from
            // reaching this object; getAdObject returns null afterwards.
            if (mPAGInterstitialAd != null) {
                mPAGInterstitialAd.setAdInteractionListener(null);
                mPAGInterstitialAd = null;
            }
        }

        public void loadAd(String adSpaceId) {
            MLog.d(TAG, "load pangle InterstitialAd: " + adSpaceId);
            PAGInterstitialRequest request = new PAGInterstitialRequest();
            // TextUtils.isEmpty treats null and "" alike, so either leaves the request without an
            // ad string.
            if(!TextUtils.isEmpty(mPayLoad)) {
                request.setAdString(mPayLoad);
            }
            // Static load with this object as listener; the result arrives in onAdLoaded or
            // onError.
            PAGInterstitialAd.loadAd(adSpaceId, request, this);
        }

        @Override
        public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
            // A null ad in the success callback counts as no fill and is reported with a text
            // message instead of a numeric code.
            if (pagInterstitialAd != null) {
                mPAGInterstitialAd = pagInterstitialAd;
                // Registers this object for the interaction events handled below.
                mPAGInterstitialAd.setAdInteractionListener(this);
                MLog.d(TAG, "onAdLoaded");
                PangleInterstitialAdapter.this.notifyNativeAdLoaded(this);
            } else {
                PangleInterstitialAdapter.this.notifyNativeAdFailed("PangleInterstitialAd onAdLoaded no fill");
            }
        }

        @Override
        public void onError(int i, String s) {
            MLog.e(TAG, "onError code: " + i + ", message: " + s);
            // The SDK error code is passed on as its decimal string, e.g. -1 becomes "-1".
            PangleInterstitialAdapter.this.notifyNativeAdFailed(String.valueOf(i));
        }

        @Override
        public void onAdShowed() {
            MLog.d(TAG, "onImpression");
            // The external callback is told first, then the framework records the impression; a
            // callback that has been collected is skipped.
            if (mWeakCallback != null) {
                InterstitialAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdDisplayed();
                }
            }
            notifyNativeAdImpression(this);
        }

        @Override
        public void onAdClicked() {
            MLog.d(TAG, "onAdClicked");
            notifyNativeAdClick(this);
        }

        @Override
        public void onAdDismissed() {
            MLog.d(TAG, "onAdDismissed");
            // Dismissal reaches only the external callback; the framework gets no notification
            // here.
            if (mWeakCallback != null) {
                InterstitialAdCallback callback = mWeakCallback.get();
                if (callback != null) {
                    callback.onAdDismissed();
                }
            }
        }
    }
}
