/*
 * Renders PAG native ads into a layout inflated from a NativeViewBinder. supports accepts ads
 * whose object is a PAGNativeAd. createAdView must run first, because it stores the binder and
 * context and creates the view-holder cache that renderAdView reads. renderAdView finds or builds
 * a NativeViewHolder for the view, adjusts it with modifyOpenAdView, and calls update. update
 * fills title, body, icon and button, moves the SDK media and logo views into the layout, and
 * registers the clickable views with the ad; its exceptions are logged, not propagated.
 */
package com.xiaomi.mobileads.pangle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.config.StyleConfigResponse;
import com.xiaomi.miglobaladsdk.internal.Msedssd.Mmmmmdsmss;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRendererHelper;
import com.xiaomi.miglobaladsdk.nativead.streamad.NativeViewBinder;
import com.xiaomi.miglobaladsdk.nativead.streamad.NativeViewHolder;
import com.xiaomi.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PangleOpenAdRenderer extends AdRenderer {
    private static final String TAG = "PangleOpenAdRenderer";
    private Context mContext;
    /**
     * Caches one holder per inflated view; weak keys let views that are no longer referenced drop
     * out of the cache.
     */
    @NonNull
    WeakHashMap<View, NativeViewHolder> mViewHolderMap;
    @NonNull
    private NativeViewBinder mNativeViewBinder;

    @Override
    public boolean supports(@NonNull INativeAd nativeAd) {
        // A null ad is rejected with an exception rather than answered with false.
        if (nativeAd == null) {
            throw new NullPointerException("PangleOpenAdRenderer supports: nativeAd is null!");
        }
        // Matches by the ad object's type only, so an inner ad qualifies once loading has stored
        // its PAGNativeAd.
        return nativeAd.getAdObject() instanceof PAGNativeAd;
    }

    @Override
    @NonNull
    public View createAdView(@NonNull Context context, @Nullable NativeViewBinder nativeViewBinder) {
        MLog.i(TAG, "createAdView");
        // Each call replaces the binder and context and starts a new, empty holder cache, so
        // holders for earlier views are forgotten.
        this.mNativeViewBinder = nativeViewBinder;
        mViewHolderMap = new WeakHashMap<>();
        mContext = context;
        // No parent is given, so the layout's root keeps no layout parameters until the caller
        // attaches the view.
        return LayoutInflater.from(context).inflate(mNativeViewBinder.layoutId, null, false);
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull final INativeAd nativeAd, Map<String, StyleConfigResponse.Attribute> attributes) {
        MLog.i(TAG, "renderAdView");
        // Stores the style attributes in the base field through an unchecked cast between map
        // types.
        mAttributes = (Map<String, Mmmmmdsmss.Meeeddmedsm>) (Map) attributes;
        // Returns early when createAdView has not run on this instance.
        if (mViewHolderMap == null) {
            MLog.e(TAG, "ViewHolderMap is null");
            return;
        }
        // A holder is built once per view and reused when the same view is rendered again.
        NativeViewHolder nativeViewHolder = mViewHolderMap.get(view);
        if (nativeViewHolder == null) {
            nativeViewHolder = NativeViewHolder.fromAdViewBinder(view, mNativeViewBinder);
            mViewHolderMap.put(view, nativeViewHolder);
        }
        if (nativeViewHolder == null) {
            MLog.e(TAG, "NativeViewHolder is null");
            return;
        }
        modifyOpenAdView(nativeViewHolder, mContext);
        // Binding failures are logged, so an exception from one ad does not reach the caller.
        try {
            update(nativeViewHolder, nativeAd);
        } catch (Exception e) {
            MLog.e(TAG, "update error : ", e);
        }
    }

    private void update(@NonNull NativeViewHolder nativeViewHolder, @NonNull INativeAd nativeAd) {
        final INativeAd inativeAd = nativeAd;
        AdRendererHelper.addTextView(nativeViewHolder.titleView, inativeAd.getAdTitle());
        AdRendererHelper.addTextView(nativeViewHolder.summaryView, inativeAd.getAdBody());

        //update media view
        FrameLayout frameLayout = new FrameLayout(mContext);
        // The media container is emptied and gets a fresh FrameLayout. Any view returned by
        // extraContentViewAdd is re-added after the frame, so it sits on top of it.
        if (nativeViewHolder.mediaView != null) {
            View extraContentView = extraContentViewAdd(nativeViewHolder.mediaView);
            nativeViewHolder.mediaView.removeAllViews();
            nativeViewHolder.mediaView.addView(frameLayout);
            if (extraContentView != null) {
                nativeViewHolder.mediaView.addView(extraContentView);
            }
        }
        // Runs even when the holder has no media container; the SDK media view then goes into a
        // frame that is not in the layout.
        updatePAGMediaView(nativeViewHolder, nativeAd, frameLayout);
        //update icon view
        final ImageView adIcon = new ImageView(mContext);
        adIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The new icon view replaces any earlier child of the icon container.
        if (nativeViewHolder.iconView != null) {
            nativeViewHolder.iconView.removeAllViews();
            nativeViewHolder.iconView.addView(adIcon);
        }
        // The icon image is loaded from the ad's icon URL in a runnable posted to the UI thread.
        ThreadHelper.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRendererHelper.loadImageView(adIcon, inativeAd.getAdIconUrl());
            }
        });

        AdRendererHelper.addCtaButton(nativeViewHolder.callToActionView, inativeAd.getAdCallToAction());

        // Title, summary, media frame and icon join the click list only when the matching
        // is...Clickable check allows it; the call-to-action view is always added.
        List<View> clickList = new ArrayList<>();
        if (isTitleClickable(nativeViewHolder.titleView)) {
            clickList.add(nativeViewHolder.titleView);
        }
        if (isSummaryClickable(nativeViewHolder.summaryView)) {
            clickList.add(nativeViewHolder.summaryView);
        }
        if (isMediaClickable(frameLayout)) {
            clickList.add(frameLayout);
        }
        if (isIconClickable(adIcon)) {
            clickList.add(adIcon);
        }
        clickList.add(nativeViewHolder.callToActionView);
        // When the holder has an adx view, it is tagged with PANGLE_DISLIKE_TAG so the ad's
        // three-argument registerViewForInteraction can pick it out as the dislike view.
        if(nativeViewHolder.adx != null) {
            nativeViewHolder.adx.setTag(PangleDislikeTag.PANGLE_DISLIKE_TAG);
            nativeAd.registerViewForInteraction(nativeViewHolder.mainView, clickList, nativeViewHolder.adx);
        } else {
            nativeAd.registerViewForInteraction(nativeViewHolder.mainView, clickList);
        }
    }

    private void updatePAGMediaView(@NonNull NativeViewHolder nativeViewHolder, @NonNull INativeAd nativeAd, @NonNull FrameLayout frameLayout) {
        // Ads whose object is not a PAGNativeAd leave the frame and the logo container unchanged.
        if (nativeAd.getAdObject() instanceof PAGNativeAd) {
            PAGNativeAd pagNativeAd = (PAGNativeAd) nativeAd.getAdObject();
            if(pagNativeAd != null && pagNativeAd.getNativeAdData() != null){
                View mediaView = pagNativeAd.getNativeAdData().getMediaView();
                if (mediaView != null) {
                    // A view can have only one parent, and addView throws if the child already has
                    // one. So the SDK media view is detached from any earlier container first.
                    if(mediaView.getParent() != null) {
                        ((ViewGroup)mediaView.getParent()).removeView(mediaView);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(mediaView);
                }
                // The logo is placed only when the holder has an ad-choices container. That
                // container is emptied first, so repeated renders show a single logo.
                ImageView adLogoView = (ImageView) pagNativeAd.getNativeAdData().getAdLogoView();
                if (adLogoView != null && nativeViewHolder.adChoicesContainerView != null) {
                    if(adLogoView.getParent() != null) {
                        ((ViewGroup)adLogoView.getParent()).removeView(adLogoView);
                    }
                    nativeViewHolder.adChoicesContainerView.removeAllViews();
                    nativeViewHolder.adChoicesContainerView.addView(adLogoView);
                }
            }else {
                MLog.e(TAG,"pagNativeAd or NativeAdData is null");
            }
        }
    }
}
