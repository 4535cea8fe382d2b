/*
 * Holds native ads in a FrameLayout, recording the INativeAd objects handed to it and forwarding
 * each ad's dislike callback to the registered IOnAdEventListener. refreshAdView swaps the shown
 * child for the view the NativeManager supplies, and onOptimalAdComing passes that signal to the
 * refresh listener. destroy clears the event listener and every callback on each recorded ad
 * before dropping the list, so it must be the last call.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.CollectionUtils;
import com.xiaomi.miglobaladsdk.internal.manager.NativeManager;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Container view for native ads, supports refresh and ad event listeners.
 */
public class AdView extends FrameLayout {

    /**
     * Every ad registered through setNative or addNativeAds, duplicates included; set to null by
     * destroy.
     */
    private List<INativeAd> nativeAds = new ArrayList<>();
    private NativeManager nativeManager;
    private IOnAdEventListener eventListener;
    private IOnAdRefreshListener refreshListener;

    public AdView(@NonNull Context context) {
        super(context);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The CALLER need to invoke this method, when ad view is not use anymore to release resources.
     */
    public void destroy() {
        MLog.d("AdView", "destroy");
        // The dislike forwarders read this field when they fire, so clearing it silences them.
        if (eventListener != null) {
            eventListener = null;
        }
        if (!CollectionUtils.isEmpty(nativeAds)) {
            for (INativeAd ad : nativeAds) {
                releaseAd(ad);
            }
        }
        // With the list dropped, setNative or addNativeAds after destroy would throw.
        nativeAds = null;
    }

    public void onOptimalAdComing() {
        // Does nothing without a refresh listener.
        if (refreshListener != null) {
            refreshListener.OnOptimalAdComing();
        }
    }

    /**
     * 广告更新之后，通过这个方法拿到ad然后赋值给用户的adContainer
     */
    public void refreshAdView() {
        // Requires setNativeMangerInternal first. The child is replaced only when a new view
        // exists and the container already shows one; an empty container stays empty.
        View view = nativeManager.getAdView(this);
        if (view != null && getChildCount() > 0) {
            removeAllViews();
            addView(view);
        }
    }

    /**
     * 记录广告并设置不感兴趣监听
     */
    public void setNative(INativeAd ad) {
        // A null ad is ignored; the same ad given twice is recorded twice.
        if (ad != null) {
            nativeAds.add(ad);
            ad.setOnAdDislikedListener(new INativeAd.IOnAdDislikedListener() {
                @Override
                public void onAdDisliked(INativeAd ad, int position) {
                    // The field is read when the callback fires, so a listener set after setNative
                    // still receives it, and one cleared by destroy does not.
                    if (eventListener != null) {
                        eventListener.onAdDisliked(position);
                    }
                }
            });
        }
    }

    public void setNativeMangerInternal(NativeManager manager) {
        nativeManager = manager;
    }

    /**
     * ad event listener
     */
    public void setOnAdEventListener(IOnAdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * listener to notify when there is an optimal ad.
     */
    public void setOnAdRefreshListener(IOnAdRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    void addNativeAds(List<INativeAd> nativeAds) {
        if (!CollectionUtils.isEmpty(nativeAds)) {
            this.nativeAds.addAll(nativeAds);
            // Each ad gets the same dislike forwarding as in setNative; an empty list is skipped.
            for (INativeAd ad : nativeAds) {
                ad.setOnAdDislikedListener(new INativeAd.IOnAdDislikedListener() {
                    @Override
                    public void onAdDisliked(INativeAd ad, int position) {
                        if (eventListener != null) {
                            eventListener.onAdDisliked(position);
                        }
                    }
                });
            }
        }
    }

    private void releaseAd(INativeAd ad) {
        // Called by destroy for each recorded ad: every callback setter is given null before the
        // ad's view is unregistered.
        ad.setAdOnClickListener(null);
        ad.setBannerClosedListener(null);
        ad.setImpressionListener(null);
        ad.setOnAdDislikedListener(null);
        ad.setOnAdCompletedListener(null);
        ad.setOnAdRewardedListener(null);
        ad.setOnAdDismissedListener(null);
        ad.unregisterView();
    }

    /**
     * Notify when an optimal ad is coming.
     */
    public interface IOnAdRefreshListener {

        /**
         * Called only through onOptimalAdComing.
         */
        void OnOptimalAdComing();
    }

    /**
     * Notify ad event sucj as user dislike the ad.
     */
    public interface IOnAdEventListener {
        /**
         * Receives the position reported by the ad's dislike callback.
         */
        void onAdDisliked(int position);
    }
}
