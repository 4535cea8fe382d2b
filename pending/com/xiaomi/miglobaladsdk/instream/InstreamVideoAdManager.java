/*
 * Public entry point for in-stream video ads; each call is forwarded to one
 * InstreamVideoAdManagerInternal that the constructor creates, flags with the is_instream extra
 * and registers this object on as its listener. Every loadAd and preload overload funnels into one
 * private loadInternal, which hands the container, its size and an optional loading view to the
 * internal manager as named extras before calling load with the preload flag. The WithUserAction
 * variants store the user behavior on the internal manager before taking the same path. Load,
 * click, impression and dislike events from the internal manager are relayed to the
 * InstreamVideoAdCallback set last, and are dropped while none is set.
 */
package com.xiaomi.miglobaladsdk.instream;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

public class InstreamVideoAdManager implements NativeAdManager.NativeAdManagerListener {

    private static final String TAG = "InstreamVideoAdManager";

    /**
     * Created once in the constructor and never reassigned; every public call goes through it.
     */
    private final InstreamVideoAdManagerInternal mInstreamVideoAdManagerInternal;
    /**
     * Target of the relayed listener events; setInstreamAdCallback also hands the same object to
     * the internal manager.
     */
    private InstreamVideoAdCallback mInstreamVideoAdCallback;

    /**
     * 构造函数，加载时机为 null
     *
     * @param context
     * @param adUnitId
     */
    public InstreamVideoAdManager(Context context, String adUnitId) {
        this(context, adUnitId, null);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param adUnitId
     * @param loadWhen 加载时机，可为 null
     */
    public InstreamVideoAdManager(Context context, String adUnitId, String loadWhen) {
        mInstreamVideoAdManagerInternal = new InstreamVideoAdManagerInternal(context, adUnitId);
        // Registering this object as listener is what makes the NativeAdManagerListener overrides
        // below run.
        mInstreamVideoAdManagerInternal.setNativeAdManagerListener(this);
        // 标记为 instream 广告类型
        mInstreamVideoAdManagerInternal.setExtra("is_instream", true);
        // Goes through the public setter, so a null loadWhen is passed on unchanged.
        setLoadWhen(loadWhen);
    }

    /**
     * 设置加载时机
     *
     * @param loadWhen 加载时机
     */
    public void setLoadWhen(String loadWhen) {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setLoadWhen(loadWhen);
        }
    }

    private void loadInternal(ViewGroup view, boolean useContainerLayoutParams, int width, int height,
                              boolean preload) {
        loadInternal(view, null, useContainerLayoutParams, width, height, preload);
    }

    /**
     * Shared path for every loadAd and preload overload; with matching sizes the two families
     * differ only in the preload flag passed to load.
     */
    private void loadInternal(ViewGroup containerView, View loadingView, boolean useContainerLayoutParams,
                              int width, int height, boolean preload) {
        // A missing container, or one without layout params yet, makes the call log and return
        // without loading, and no adFailedToLoad is raised from here.
        if (containerView == null || containerView.getLayoutParams() == null) {
            MLog.e(TAG, "containerView should not be null and layoutParams should not be null");
            return;
        }

        // Overloads without explicit sizes pass true with 0 and 0; the zeros are replaced by
        // MATCH_PARENT, so loadAd(view) stores -1 as both container_width and container_height.
        if (useContainerLayoutParams) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The values are set as extras before load(preload) runs, so that load sees them.
        mInstreamVideoAdManagerInternal.setExtra("container_width", width);
        mInstreamVideoAdManagerInternal.setExtra("container_height", height);
        mInstreamVideoAdManagerInternal.setExtra("ad_container_view", containerView);
        // 加载中视图，可为 null
        mInstreamVideoAdManagerInternal.setExtra("ad_loading_view", loadingView);
        mInstreamVideoAdManagerInternal.load(preload);
    }

    /**
     * 直接加载
     *
     * @param view
     */
    public void loadAd(ViewGroup view) {
        loadInternal(view, true, 0, 0, false);
    }

    /**
     * 按指定宽高直接加载
     *
     * @param view
     * @param width
     * @param height
     */
    public void loadAd(ViewGroup view, int width, int height) {
        // The given width and height are passed through as they are; no check for zero or negative
        // sizes happens here.
        loadInternal(view, false, width, height, false);
    }

    public void loadAd(ViewGroup containerView, View loadingView) {
        loadInternal(containerView, loadingView, true, 0, 0, false);
    }

    /**
     * 带有用户操作来加载
     *
     * @param view
     * @param behavior
     */
    public void loadAdWithUserAction(ViewGroup view, String behavior) {
        // The behavior is stored first and the plain loadAd path then runs, so the load already
        // sees it.
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setUserBehavior(behavior);
        }
        loadAd(view);
    }

    /**
     * 带有用户操作来加载
     *
     * @param view
     * @param width
     * @param height
     * @param behavior
     */
    public void loadAdWithUserAction(ViewGroup view, int width, int height, String behavior) {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setUserBehavior(behavior);
        }
        loadAd(view, width, height);
    }

    public void loadAdWithUserAction(ViewGroup view, View loadingView, String behavior) {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setUserBehavior(behavior);
        }
        loadAd(view, loadingView);
    }

    /**
     * 预加载
     *
     * @param view 容器
     */
    public void preload(ViewGroup view) {
        // Same as loadAd(view) except that load receives true for preload.
        loadInternal(view, true, 0, 0, true);
    }

    /**
     * 按指定宽高预加载
     *
     * @param view   容器
     * @param width
     * @param height
     */
    public void preload(ViewGroup view, int width, int height) {
        loadInternal(view, false, width, height, true);
    }

    /**
     * 销毁广告
     */
    public void destroyAd() {
        if (mInstreamVideoAdManagerInternal != null) {
            // The paid-event listener is cleared before destroy; the cast fixes which
            // setOnAdPaidEventListener overload receives the null.
            mInstreamVideoAdManagerInternal.setOnAdPaidEventListener((OnAdPaidEventListener) null);
            mInstreamVideoAdManagerInternal.destroy();
        }
    }

    public void onPause() {
        // Pause and resume act only on the one loader that the internal manager looks up.
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.pause();
        }
    }

    public void onResume() {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.resume();
        }
    }

    public String getAdType() {
        // Unlike the other accessors there is no null check here; it relies on the field set in
        // the constructor.
        return mInstreamVideoAdManagerInternal.getAdType();
    }

    public boolean isReady() {
        // The public readiness check passes type 1, whereas showAd checks with type 2.
        return isReady(1);
    }

    /**
     * 通过type判断是否可以显示广告
     *
     * @param type
     * @return
     */
    private boolean isReady(int type) {
        if (mInstreamVideoAdManagerInternal != null) {
            return mInstreamVideoAdManagerInternal.isReady(type);
        }
        return false;
    }

    /**
     * 判断广告位是否开启
     *
     * @return
     */
    public boolean isAdPositionOpen() {
        if (mInstreamVideoAdManagerInternal != null) {
            return mInstreamVideoAdManagerInternal.isAdPositionOpen();
        }
        return false;
    }

    /**
     * 带场景的就绪判断
     *
     * @param scene
     * @return
     */
    public boolean isReady(String scene) {
        if (mInstreamVideoAdManagerInternal != null) {
            // The scene is handed to the internal manager before the type-1 check runs.
            mInstreamVideoAdManagerInternal.setScene(scene);
        }
        return isReady();
    }

    /**
     * 展示广告
     *
     * @return
     */
    public boolean showAd() {
        if (mInstreamVideoAdManagerInternal != null) {
            // The SHOW action is recorded before the readiness check, so it is recorded even when
            // showAd then returns false.
            mInstreamVideoAdManagerInternal.recordAction("SHOW");
        }
        // When the type-2 check fails, false is returned without calling the internal showAd.
        if (isReady(2)) {
            return mInstreamVideoAdManagerInternal.showAd();
        }
        return false;
    }

    /**
     * 设置广告收益事件监听
     *
     * @param onAdPaidEventListener
     */
    public void setOnAdPaidEventListener(OnAdPaidEventListener onAdPaidEventListener) {
        // A null listener is ignored, so this cannot clear an existing listener; destroyAd is the
        // path that clears it.
        if (onAdPaidEventListener != null && mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setOnAdPaidEventListener(onAdPaidEventListener);
        }
    }

    public void setInstreamAdCallback(InstreamVideoAdCallback callback) {
        this.mInstreamVideoAdCallback = callback;
        // The callback is both kept here for the relayed events and passed to the internal
        // manager.
        mInstreamVideoAdManagerInternal.setAdCallback(callback);
    }

    /**
     * This and the overrides below only relay to mInstreamVideoAdCallback and do nothing while it
     * is null.
     */
    @Override
    public void adClicked(INativeAd ad) {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adClicked(ad);
        }
    }

    @Override
    public void adDisliked(INativeAd ad, int error) {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adDisliked(ad, error);
        }
    }

    @Override
    public void adImpression(INativeAd ad) {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adImpression(ad);
        }
    }

    @Override
    public void adLoaded() {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adFailedToLoad(errorCode);
        }
    }
}
