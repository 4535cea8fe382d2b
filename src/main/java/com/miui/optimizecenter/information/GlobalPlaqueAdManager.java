/*
 * Runs one interstitial ad placement through a lazily created singleton. initAndLoad waits for the
 * ad initializer to report success, then gets the SDK manager for the placement, registers a state
 * observer and starts loading. isAdReady checks the enabled flag, a minimum interval since the
 * last show and a per-day cap, all read from InterstitialAdSettings. On a DISPLAY state the
 * observer records the show time on an IO thread, and that record feeds the same checks. showAd
 * and isAdReady have no effect until the init callback has set adManager.
 */
package com.miui.optimizecenter.information;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.ads.core.AdInitializer;
import app.ads.core.AdReporter;
import app.ads.core.InterstitialAdSettings;
import app.cleanup.BackgroundTaskRunner;

import com.miui.optimizecenter.Application;
import com.xiaomi.miglobaladsdk.interstitialad.GlobalIntersManagerHolder;
import com.xiaomi.miglobaladsdk.interstitialad.IntersState;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdManager;

import java.util.Observable;
import java.util.Observer;

import app.ads.provider.AdServiceProvider;

public class GlobalPlaqueAdManager {
    private InterstitialAdManager adManager;
    /**
     * volatile makes double-checked locking safe, so a thread never sees a partly constructed
     * instance.
     */
    private static volatile GlobalPlaqueAdManager instance;
    private String placeId = "1.368.17.2";
    private InterstitialAdSettings adConfig;

    private GlobalPlaqueAdManager() {
        adConfig = new InterstitialAdSettings(Application.getInstance());
    }

    public boolean isAdReady() {
        if (!isShowAllowed()) {
            return false;
        }
        // The page view is reported only after the frequency checks pass, and before readiness is
        // known, so a passing check counts even when no ad has loaded.
        AdReporter.getInstance().reportPageView(placeId);
        return adManager != null && adManager.isReady();
    }

    public static GlobalPlaqueAdManager getInstance() {
        if (instance == null) {
            synchronized (GlobalPlaqueAdManager.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new GlobalPlaqueAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过时间间隔和次数控制显示
     *
     * @return 是否可以显示
     */
    private boolean isShowAllowed() {
        if (!adConfig.isEnabled()) {
            Log.d("GlobalPlaqueAdManager", "native interstitial ad is off");
            return false;
        }
        long lastShowTime = adConfig.getLastShowTime(placeId);
        // Example: with an interval of 600000 ms and the last show 300000 ms ago, 300000 < 600000,
        // so the ad is rejected.
        if ((System.currentTimeMillis() - lastShowTime) < adConfig.getShowIntervalMillis()) {
            Log.d("GlobalPlaqueAdManager", "native interstitial ad is too frequently");
            return false;
        }
        // A cap of zero or less blocks display entirely.
        if (adConfig.getShowTimesPerDay() <= 0) {
            return false;
        }
        InterstitialAdSettings.ShowTimesInfo showTimesInfo = adConfig.getShowTimesInfo(placeId);
        Log.d("GlobalPlaqueAdManager", "native interstitial ad show info" + showTimesInfo);
        // A stored count dated from another day counts as reset. For example, with a cap of 3, a
        // count of 3 dated today gives false, while a count of 3 dated yesterday gives true.
        return !InterstitialAdSettings.ShowTimesInfo.today().equals(showTimesInfo.getDate()) || showTimesInfo.getCount() < adConfig.getShowTimesPerDay();
    }


    public void initAndLoad(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        AdInitializer adInitializer = AdServiceProvider.getAdInitializer();
        if (adInitializer == null) {
            return;
        }
        // The LiveData observer is tied to the activity's lifecycle, so it is removed when the
        // activity is destroyed.
        adInitializer.getInitResultData().observe(activity, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A false result is ignored, so nothing loads until initialization succeeds.
                if (aBoolean) {
                    Log.i("GlobalPlaqueAdManager", "onInitializationFinished");
                    //加载广告
                    adManager = GlobalIntersManagerHolder.INSTANCE.getAdManager(placeId);
                    adManager.setLoadConfig(activity);
                    // The observer is registered before loadAd, so state changes from this load
                    // reach onStateChanged.
                    GlobalIntersManagerHolder.INSTANCE.addObserver(observer, placeId);
                    adManager.loadAd();
                }
            }
        });
    }

    /**
     * After this call, isAdReady returns false and showAd does nothing until initAndLoad succeeds
     * again.
     */
    public void destroy() {
        GlobalIntersManagerHolder.INSTANCE.removeObserver(observer, "1.368.17.2");
        if (adManager != null) {
            adManager.setInterstitialAdCallback(null);
            adManager = null;
        }
    }

    private Observer observer = this::onStateChanged;

    private void onStateChanged(Observable o, Object arg) {
        // The cast expects the holder to pass IntersState values. Only DISPLAY is acted on.
        switch ((IntersState) arg) {
            case DISPLAY:
                // 通过异步线程标记本次展示
                BackgroundTaskRunner.getSharedInstance().postIo(new RecordShowTimeTask());
                break;
            default:
                break;
        }
    }

    public void showAd(Activity activity) {
        if (adManager != null) {
            adManager.showAd(activity);
        }
    }

    private class RecordShowTimeTask implements Runnable {
        @Override
        public void run() {
            // The timestamp is taken when the task runs, not when the display occurred.
            adConfig.recordShow(placeId, System.currentTimeMillis());
        }
    }
}
