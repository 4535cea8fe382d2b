/*
 * Holds one interstitial ad manager and one observable per tag id in a single enum instance, so
 * every caller asking for the same tag id shares them. getAdManager creates both together on first
 * request and wires the manager's callback to push an IntersState into that tag's observable.
 * addObserver creates them on demand before registering, removeObserver recycles the ad and
 * detaches one observer, and destroyManager destroys the ad and drops both entries. Methods that
 * lock both maps always take the manager map first and the observable map second.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.common.AppContextProvider;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 插全屏
 */
public enum GlobalIntersManagerHolder {

    /**
     * The single enum constant acts as the process-wide holder.
     */
    INSTANCE;

    private static final String TAG = "GlobalRewardManagerHolder";
    private final Map<String, InterstitialAdManager> mInterstitialAdManagerMap;
    /**
     * Paired with the manager map: getAdManager adds and destroyManager removes both entries under
     * the same tag id.
     */
    private final Map<String, InterstitialObservable> mInterstitialObservableMap;

    GlobalIntersManagerHolder() {
        mInterstitialAdManagerMap = new HashMap<>();
        mInterstitialObservableMap = new HashMap<>();
    }

    private class InterstitialObservable extends Observable {

        /**
         * Observable.notifyObservers does nothing unless the changed flag is set, so setChanged
         * must come first; notifying then clears the flag.
         */
        private void dispatchState(IntersState state) {
            setChanged();
            notifyObservers(state);
        }
    }

    private InterstitialAdManager createInterstitialAdManager(String tagId, InterstitialObservable observable, String inter) {
        InterstitialAdManager adManager = new InterstitialAdManager(AppContextProvider.getContext(), tagId, inter);
        // Each callback event maps to one IntersState sent to every observer of this tag id. The
        // dislike reason and ad are dropped, and the failure code is only logged.
        adManager.setInterstitialAdCallback(new InterstitialAdCallback() {

            @Override
            public void adDisliked(INativeAd nativeAd, int reason) {
                MLog.d(TAG, "AdDisliked nativeAd");
                observable.dispatchState(IntersState.DISLIKE);
            }

            @Override
            public void onAdClicked() {
                MLog.d(TAG, "onAdClicked");
                observable.dispatchState(IntersState.CLICK);
            }

            @Override
            public void onAdDismissed() {
                MLog.d(TAG, "onAdDismissed");
                observable.dispatchState(IntersState.DISMISS);
            }

            @Override
            public void onAdDisplayed() {
                MLog.d(TAG, "onAdDisplayed");
                observable.dispatchState(IntersState.DISPLAY);
            }

            @Override
            public void onAdLoaded() {
                MLog.d(TAG, "onAdLoaded");
                observable.dispatchState(IntersState.LOADED);
            }

            @Override
            public void onAdLoadedFailed(int code) {
                MLog.d(TAG, "onAdLoadedFailed " + code);
                observable.dispatchState(IntersState.FAIL);
            }
        });
        return adManager;
    }

    public void addObserver(Observer observer, String tagId) {
        if (observer == null) {
            MLog.e(TAG, "observer is null!");
            return;
        }
        if (TextUtils.isEmpty(tagId)) {
            MLog.e(TAG, "tagId is null!");
            return;
        }
        synchronized (mInterstitialAdManagerMap) {
            synchronized (mInterstitialObservableMap) {
                InterstitialObservable observable = mInterstitialObservableMap.get(tagId);
                // No observable means no manager yet. getAdManager creates both, and Java's
                // reentrant monitors let it take the locks already held here.
                if (observable == null) {
                    getAdManager(tagId);
                }
                observable = mInterstitialObservableMap.get(tagId);
                if (observable != null) {
                    observable.addObserver(observer);
                }
            }
        }
    }


    /**
     * The ad is destroyed before the observers are cleared; a tag id never requested does nothing.
     */
    public void destroyManager(@NonNull String tagId) {
        synchronized (mInterstitialAdManagerMap) {
            synchronized (mInterstitialObservableMap) {
                InterstitialAdManager adManager = mInterstitialAdManagerMap.get(tagId);
                if (adManager != null) {
                    adManager.destroyAd();
                    mInterstitialAdManagerMap.remove(tagId);
                }
                InterstitialObservable observable = mInterstitialObservableMap.get(tagId);
                if (observable != null) {
                    observable.deleteObservers();
                    mInterstitialObservableMap.remove(tagId);
                }
            }
        }
    }

    public InterstitialAdManager getAdManager(@NonNull String tagId) {
        return getAdManager(tagId, null);
    }

    public InterstitialAdManager getAdManager(@NonNull String tagId, String inter) {
        synchronized (mInterstitialAdManagerMap) {
            synchronized (mInterstitialObservableMap) {
                // The inter value only matters on this first creation; later calls return the
                // existing manager whatever inter they pass.
                if (!mInterstitialAdManagerMap.containsKey(tagId)) {
                    InterstitialObservable interstitialObservable = new InterstitialObservable();
                    InterstitialAdManager adManager = createInterstitialAdManager(tagId, interstitialObservable, inter);
                    mInterstitialAdManagerMap.put(tagId, adManager);
                    mInterstitialObservableMap.put(tagId, interstitialObservable);
                    return adManager;
                }
                return mInterstitialAdManagerMap.get(tagId);
            }
        }

    }

    public void removeObserver(Observer observer, String tagId) {

        if (observer == null) {
            MLog.e(TAG, "observer is null!");
            return;
        }

        if (TextUtils.isEmpty(tagId)) {
            MLog.e(TAG, "tagId is null!");
            return;
        }

        // Recycling happens even when this observer was never added, and before it is detached.
        InterstitialAdManager adManager = mInterstitialAdManagerMap.get(tagId);
        if (adManager != null) {
            MLog.d(TAG, "recycle ad!");
            adManager.recycleAd();
        }
        synchronized (mInterstitialObservableMap) {
            InterstitialObservable observable = mInterstitialObservableMap.get(tagId);
            if (observable != null) {
                observable.deleteObserver(observer);
            } else {
                MLog.e(TAG, "observable is null, no need to remove!");
            }
        }


    }
}
