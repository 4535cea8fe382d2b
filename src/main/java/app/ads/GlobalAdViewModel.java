/*
 * A ViewModel that loads SDK ads by position id and tracks them in two concurrent maps keyed by
 * id: one CustomAdManager per id and one GlobalAdBean per id. loadAds first checks availability,
 * then posts fetchConfig to the I/O runner and observes the initializer's result. When that result
 * is true, it loads every position in the background. Each manager's listener turns a loaded ad
 * into a bean through updateBean, and turns a dislike or carousel event into dismissAd. Both paths
 * end in onBeansUpdated, the hook that subclasses override. onCleared releases every bean and
 * destroys every manager.
 */
package app.ads;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import app.ads.core.AdInitializer;
import app.ads.provider.AdServiceProvider;
import app.cleanup.BackgroundTaskRunner;
import app.util.AdAvailability;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.GlobalAdManager;
import com.miui.optimizecenter.information.model.GlobalAdBean;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;
import com.xiaomi.miglobaladsdk.nativead.api.CustomAdManager;
import com.xiaomi.miglobaladsdk.nativead.api.ICustomAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GlobalAdViewModel extends ViewModel {
    /**
     * A manager is created on the first loadAd for an id and reused on later loads of that id.
     */
    private final ConcurrentHashMap<String, CustomAdManager> adManagers = new ConcurrentHashMap<>();
    /**
     * This whole map is what gets passed to onBeansUpdated.
     */
    protected ConcurrentHashMap<String, GlobalAdBean> adBeans = new ConcurrentHashMap<>();


    /**
     * 批量请求 adList 中的每个 adId
     */
    private void loadAdList(String[] adIds, String scene) {
        for (String id : adIds) {
            loadAd(id, scene);
        }
    }

    /**
     * 初始化结果为 true 时在后台加载广告
     */
    private void loadAdListIfAllowed(String[] adIds, String scene, Boolean enabled) {
        // Loading is posted to the I/O runner, so the observer callback returns at once.
        if (enabled) {
            BackgroundTaskRunner.getSharedInstance().postIo(() -> loadAdList(adIds, scene));
        }
    }

    // 抽取出来的 forEach 回调方法引用
    private static void releaseBean(String id, GlobalAdBean bean) {
        // Exceptions are caught per entry, so one failing release does not stop the forEach over
        // the remaining beans.
        try {
            bean.release();
        } catch (Exception e) {
            android.util.Log.e("GlobalAdViewModel", "release error: " + id, e);
        }
    }

    // 抽取出来的 forEach 回调方法引用
    private static void destroyManager(String id, CustomAdManager manager) {
        try {
            manager.destroyAd();
        } catch (Exception e) {
            android.util.Log.e("GlobalAdViewModel", "release error: " + id, e);
        }
    }

    private void loadAd(String adId, String scene) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        GlobalAdManager.getInstance();
        CustomAdManager adManager = adManagers.get(adId);

        // The listener is attached only when the manager is created; later calls for the same id
        // just reload.
        if (adManager == null) {
            adManager = new CustomAdManager(Application.getInstance(), adId,true, scene);
            adManagers.put(adId, adManager);
            CustomAdManager finalAdManager = adManager;
            finalAdManager.setNativeAdManagerListener(new CustomAdManager.CustomAdManagerListener() {

                // 轮播广告事件触发时移除该广告
                private void dismissOnEvent(String id, int eventCode) {
                    // The event code is ignored, so any carousel event dismisses the ad.
                    dismissAd(id);
                }

                @Override
                public void adClicked(ICustomAd arg0) {
                }

                @Override
                public void adDisliked(ICustomAd arg0, int arg1) {
                    // Dismisses the id captured from loadAd; the ICustomAd argument is not used.
                    dismissAd(adId);
                }

                @Override
                public void adFailedToLoad(int reason) {
                    android.util.Log.d("GlobalAdViewModel", "load Ad failed :" + adId + ", code = " + reason);
                }

                @Override
                public void adImpression(ICustomAd arg0) {
                }

                @Override
                public void adLoaded() {
                    // The map is read again here; once onCleared has emptied it, a late callback
                    // does nothing.
                    CustomAdManager adManager = adManagers.get(adId);
                    if (adManager != null) {
                        AdView adView = adManager.getAdView();
                        android.util.Log.d("GlobalAdViewModel", "load Ad success :" + adId);
                        updateBean(adId, adView);
                        if (adManager.getIsCarousel()) {
                            adView.setOnAdEventListener((eventCode) -> {
                                this.dismissOnEvent(adId, eventCode);
                            });
                        }
                    }
                }
            });
        }

        // The load config is set before every load, including on reused managers.
        try {
            LoadConfigBean loadConfigBean = new LoadConfigBean.Builder().
                    setNativeAdOptionsAB(LoadConfigBean.NativeAdOptions.ADCHOICES_TOP_RIGHT).
                    setBannerAdParameter(BannerAdSize.BANNER_300_250).
                    setIsWebViewBannerSupported(false)
                    .build();
            adManager.setLoadConfig(loadConfigBean);
            adManager.loadAd();
        } catch (Exception e) {
            android.util.Log.e("GlobalAdViewModel","loadAd error", e);
        }
    }

    /**
     * 加载广告入口
     *
     * @param lifecycleOwner LifecycleOwner
     * @param scene 当前请求广告的页面场景
     * @param positions     广告位 id
     */
    private void requestAds(LifecycleOwner lifecycleOwner, String scene, String... positions) {
        // When ads are unavailable, neither the config fetch nor any ad load happens.
        if (!AdAvailability.isAvailable(Application.getInstance())) return;

        // The config is fetched whatever the init result turns out to be.
        BackgroundTaskRunner.getSharedInstance().postIo(this::fetchConfig);

        AdInitializer manager = AdServiceProvider.getInitializer();

        // Without an initializer, fetchConfig has already been posted but no SDK ads load.
        if (manager == null) return; // 防止未初始化导致空指针
        // The observer is bound to the owner's lifecycle, and each true emission reloads the whole
        // position list.
        manager.getInitResultData().observe(lifecycleOwner, result -> {
            loadAdListIfAllowed(positions, scene, (Boolean) result);
        });
    }

    private void updateBean(String adId, AdView adView) {
        GlobalAdBean adBean = adBeans.get(adId);
        if (adBean == null) {
            // A new bean gets position -1, which BaseAdConfig.mergeBean treats as no position.
            adBean = new GlobalAdBean(adId, -1, adView, getAdSource());
        }
        // For an existing bean, a null adView leaves its previous ad in place.
        if (adView != null) {
            adBean.nativeAd = adView;
        }
        // 跟新 ConcurrentHashMap adBeans 原有值的情况下处理为 update 操作
        adBeans.put(adId, adBean);
        onBeansUpdated(adBeans);
    }

    /**
     * Observers are notified after disLikAd but before release. Neither map has its entry removed.
     */
    protected void dismissAd(String adId) {
        GlobalAdBean adBean = adBeans.get(adId);
        if (adBean != null) {
            adBean.disLikAd();
            // 跟新占位方法为 update
            onBeansUpdated(adBeans);
            adBean.release();
        }
        CustomAdManager adManager = adManagers.get(adId);
        if (adManager != null) {
            adManager.destroyAd();
        }
    }

    // 触发方法
    public void loadAds(LifecycleOwner lifecycleOwner, String scene, String... positions) {
        requestAds(lifecycleOwner, scene, positions);
    }

    public abstract String getAdSource();

    @Override
    protected void onCleared() {
        // adBeans is protected and not final, so a subclass may have replaced it.
        if (adBeans != null) {
            adBeans.forEach((id, bean) -> {
                releaseBean(id, bean);
            });
            adBeans.clear();
        }
        adManagers.forEach((id, manager) -> {
            destroyManager(id, manager);
        });
        // Clearing the values view empties adManagers itself.
        adManagers.values().clear();
        super.onCleared();
    }

    /**
     * 获取各页面必要信息
     */
    protected void fetchConfig() {
    }

    /**
     * Called from updateBean and dismissAd with the full bean map; the default ignores it.
     */
    protected void onBeansUpdated(Map<String, GlobalAdBean> adBeans) {
    }
}
