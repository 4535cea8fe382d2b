/*
 * Loads PAG native ads and exposes their text, icon URL and SDK ad object to the framework through
 * a BaseNativeAd subclass. loadNativeAd checks the extras and context and reads an optional
 * payload. It then creates the inner PangleNativeAd, which sends the request and listens for both
 * the load result and later interaction events. On a successful load the inner object copies
 * title, body, call-to-action and icon URL into the base fields before notifyNativeAdLoaded, so
 * whoever receives that notification sees the data. A renderer later calls
 * registerViewForInteraction with the ad's views, and removeAdapterListener releases the stored
 * inner ad.
 */
package com.xiaomi.mobileads.pangle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.util.List;
import java.util.Map;

public class PangleNativeAdapter extends NativeAdAdapter {
    private static final String TAG = "PangleNativeAdapter";
    /**
     * Optional ad string from the "payLoad" extra, attached to the request only when non-empty. It
     * is not reset when a later load lacks the extra.
     */
    private String mPayLoad;
    /**
     * Most recent inner ad, kept so removeAdapterListener can release it.
     */
    private PangleNativeAd mPangleNativeAd = null;
    /**
     * Stored before any validation so onAdDismissed can pass it to notifyAdDislike.
     */
    private Context mContext;
    @Override
    public String getAdKeyType() {
        return "pg";
    }

    @Override
    public String getReportPkgName(String placementId) {
        return "pg";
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
        mContext = context;
        // Failure code 10009 covers both invalid extras and a null context.
        if (!extrasAreValid(serverExtras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        if (context == null) {
            MLog.i(TAG, "context is null");
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        // Only Boolean true blocks loading, with code 10016; absence, false or a non-Boolean value
        // continues.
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
        String placementId = (String) serverExtras.get("placementid");

        if(serverExtras.containsKey("payLoad")) {
            Object payload = serverExtras.get("payLoad");
            if(payload instanceof String) {
                mPayLoad = (String) payload;
            }
        }
        // The new inner object replaces the field and acts as its own load listener.
        mPangleNativeAd = new PangleNativeAd();
        mPangleNativeAd.loadAd(placementId);
    }

    /**
     * Holds one PAG native ad and is both its load listener and its interaction listener.
     * isImpressed limits impression reports to one per instance.
     */
    private class PangleNativeAd extends BaseNativeAd implements PAGNativeAdLoadListener, PAGNativeAdInteractionListener {
        private PAGNativeAd mPAGNativeAd;
        private boolean isImpressed = false;
        @Override
        public String getAdTypeName() {
            return "pg";
        }
        @Override
        public Object getAdObject() {
            return mPAGNativeAd;
        }

        @Override
        public boolean isNativeAd() {
            return true;
        }

        /**
         * Registers the root view with the same list as clickable and creative views and no
         * dislike view. Returns true even when nothing was registered, e.g. before load or when
         * adView is not a ViewGroup.
         */
        @Override
        public boolean registerViewForInteraction(View adView, List<View> clickList) {
                if (mPAGNativeAd != null && adView instanceof ViewGroup) {
                    mPAGNativeAd.registerViewForInteraction(((ViewGroup) adView), clickList, clickList, null, this);
                }
            return true;
        }

        @Override
        public boolean registerViewForInteraction(View adView, List<View> clickList, View... extraViews) {
            // With no extra views this falls back to the two-argument overload.
            if (extraViews == null || extraViews.length == 0) {
                return registerViewForInteraction(adView, clickList);
            }
            View pangleDislikeView = null;
            // The first extra view whose tag is the very same object as PANGLE_DISLIKE_TAG
            // (identity, not equals) becomes the dislike view. If none matches, null is passed, as
            // in the plain overload.
            for (View view : extraViews) {
                Object tag = view.getTag();
                if (PangleDislikeTag.PANGLE_DISLIKE_TAG == tag) {
                    pangleDislikeView = view;
                    break;
                }
            }
            if (mPAGNativeAd != null && adView instanceof ViewGroup) {
                mPAGNativeAd.registerViewForInteraction(((ViewGroup) adView), clickList, clickList, pangleDislikeView, this);
            }
            return true;
        }

        /**
         * Single-view registration does nothing and still reports success.
         */
        @Override
        public boolean registerViewForInteraction(View view) {
            return true;
        }

        @Override
        public void unregisterView() {
            // Only drops the reference, so getAdObject returns null afterwards.
            if (mPAGNativeAd != null) {
                mPAGNativeAd = null;
            }
        }

        public void loadAd(String adSpaceId) {
            MLog.d(TAG, "load pangle native: " + adSpaceId);
            PAGNativeRequest request = new PAGNativeRequest();
            if(!TextUtils.isEmpty(mPayLoad)) {
                request.setAdString(mPayLoad);
            }
            PAGNativeAd.loadAd(adSpaceId, request, this);
        }

        @Override
        public void onAdLoaded(PAGNativeAd pagNativeAd) {
            // A null ad is reported as no fill with a text message.
            if (null != pagNativeAd) {
                mPAGNativeAd = pagNativeAd;
                // Fields are filled before the loaded notification, so listeners read complete
                // data.
                updateData(pagNativeAd);
                PangleNativeAdapter.this.notifyNativeAdLoaded(this);
                MLog.i(TAG, "pg onAdLoadFinish");
            } else {
                PangleNativeAdapter.this.notifyNativeAdFailed("PangleNativeAd onAdLoaded no fill");
            }
        }

        private void updateData(PAGNativeAd pangleAd) {
            // Without native data no field is set. A missing icon leaves the icon URL untouched
            // while the text fields are still copied.
            if (pangleAd == null || pangleAd.getNativeAdData() == null) {
                return;
            }
            setTitle(pangleAd.getNativeAdData().getTitle());
            setAdBody(pangleAd.getNativeAdData().getDescription());
            setAdCallToAction(pangleAd.getNativeAdData().getButtonText());
            if (pangleAd.getNativeAdData().getIcon() != null) {
                setAdIconUrl(pangleAd.getNativeAdData().getIcon().getImageUrl());
            }
        }

        @Override
        public void onError(int i, String s) {
            MLog.e(TAG, "onError code: " + i + ", message: " + s);
            // The SDK error code is forwarded as its decimal string.
            PangleNativeAdapter.this.notifyNativeAdFailed(String.valueOf(i));
        }

        @Override
        public void onAdShowed() {
            // Repeated show events for this instance are only logged; the first one alone reaches
            // notifyNativeAdImpression.
            if (!isImpressed) {
                MLog.d(TAG, "onImpression");
                notifyNativeAdImpression(this);
                isImpressed = true;
            } else {
                MLog.d(TAG, "already impressed");
            }
        }

        @Override
        public void onAdClicked() {
            MLog.d(TAG, "onAdClicked");
            notifyNativeAdClick(this);
        }

        @Override
        public void onAdDismissed() {
            MLog.d(TAG, "onAdDismissed");
            // Dismissal is reported to the framework as a dislike, using the context stored at
            // load time and the argument 16.
            notifyAdDislike(mContext, 16);
        }
    }

    /**
     * Clears the base listeners, then detaches the inner ad's dismissed listener and its SDK ad,
     * so the adapter holds no reference to them.
     */
    @Override
    public void removeAdapterListener() {
        super.removeAdapterListener();
        if (mPangleNativeAd != null) {
            mPangleNativeAd.setOnAdDismissedListener(null);
            mPangleNativeAd.unregisterView();
            mPangleNativeAd = null;
        }
    }
}
