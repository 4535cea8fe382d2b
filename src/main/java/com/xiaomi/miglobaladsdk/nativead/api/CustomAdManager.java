/*
 * Public entry point around one NativeAdSession created in each constructor. Load, preload,
 * readiness checks, ad retrieval and destroy all forward to that session, and
 * setNativeAdManagerListener adapts the session's listener type to CustomAdManagerListener. Load
 * configuration arrives through setLoadConfig, which hands the bean to the session and also keeps
 * its adSize locally so both getAdList calls can pass it. Ad lists are read inside callables given
 * to ThreadHelper.runOnUiThreadBlockingNoException rather than directly on the calling thread.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;

import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.internal.config.ConfigManager;
import com.xiaomi.miglobaladsdk.internal.session.NativeAdSession;
import com.xiaomi.miglobaladsdk.loader.DefaultRenderers;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;
import com.xiaomi.utils.Commons;
import com.xiaomi.utils.ThreadHelper;

import java.util.List;
import java.util.concurrent.Callable;

public class CustomAdManager {
    /**
     * Readiness modes passed to the session; only READY_TYPE_DEVELOPER is used in this class.
     */
    public final static int READY_TYPE_DEVELOPER = 1;
    public final static int READY_TYPE_INVOKE_SHOW = 2;
    public final static int READY_TYPE_CHECK = 3;
    private NativeAdSession nativeAdSession = null;
    /**
     * Number of ads requested by getAdList; it starts at 1 and changes only when setLoadConfig
     * gets a non-null bean.
     */
    private int adSize = 1;

    public CustomAdManager(Context context, String placementID) {
        // Delegates with a null load-when, which is still forwarded to the session.
        this(context, placementID, (String) null);
    }

    public CustomAdManager(Context context, String placementID, String loadWhen) {
        nativeAdSession = new NativeAdSession(context, placementID);
        setLoadWhen(loadWhen);
    }

    /**
     * When useDefaultHandler is true, each class name from DefaultRenderers is instantiated with
     * Commons.createObject and added in list order; a name that yields null is skipped rather than
     * failing construction. Load-when is applied after the renderers are added.
     */
    public CustomAdManager(Context context, String placementID, boolean useDefaultHandler, String loadWhen) {
        nativeAdSession = new NativeAdSession(context, placementID);
        if (useDefaultHandler) {
            List<String> handlers = DefaultRenderers.getRendererClassNames();
            for (String handler : handlers) {
                AdRenderer renderer = Commons.createObject(handler, AdRenderer.class);
                if (renderer != null) {
                    nativeAdSession.addAdRenderer(renderer);
                }
            }
        }
        setLoadWhen(loadWhen);
    }

    /**
     * Deprecated and ignores its argument.
     */
    @Deprecated
    public void setLoadParams(AdLoadParams loadParams) {

    }

    /**
     * A null bean leaves adSize unchanged but is still passed to the session. For example, with
     * adSize 3 from an earlier config, setLoadConfig(null) keeps getAdList requesting 3 ads.
     */
    public void setLoadConfig(LoadConfigBean loadConfigBean) {
        if (loadConfigBean != null)
            adSize = loadConfigBean.adSize;
        if (nativeAdSession != null)
            nativeAdSession.setLoadConfig(loadConfigBean);
    }


    public void setLoadWhen(String loadWhen) {
        if (nativeAdSession != null)
            nativeAdSession.setLoadWhen(loadWhen);
    }

    public void loadAd() {
        loadAd(null);
    }

    /**
     * Load and preload share loadAdInternal and differ only in the isPreLoad flag handed to the
     * session.
     */
    public void loadAd(String preloadPos) {
        loadAdInternal(false, preloadPos);
    }

    /**
     * The user action is set on the session before the load starts so that load sees it; this is a
     * normal load with no preload position.
     */
    public void loadAdWithUserAction(String userAction) {
        if (nativeAdSession != null)
            nativeAdSession.setUserAction(userAction);
        loadAd(null);
    }

    public void preloadAd() {
        preloadAd(null);
    }

    public void preloadAd(String preloadPos) {
        loadAdInternal(true, preloadPos);
    }

    private void loadAdInternal(boolean isPreLoad, String preloadPos) {
        if (nativeAdSession != null)
            nativeAdSession.loadAd(isPreLoad, preloadPos);
    }

    public List<INativeAd> getAdList() {
        // adSize is read inside the callable, so the value current when ThreadHelper runs it is
        // the one passed to the session.
        return ThreadHelper.runOnUiThreadBlockingNoException(new Callable<List<INativeAd>>() {
            @Override
            public List<INativeAd> call() {
                return nativeAdSession != null ? nativeAdSession.getAdList(adSize) : null;
            }
        });
    }

    public List<INativeAd> getAdList(final String adPosition) {
        return ThreadHelper.runOnUiThreadBlockingNoException(new Callable<List<INativeAd>>() {
            @Override
            public List<INativeAd> call() {
                return nativeAdSession != null ? nativeAdSession.getAdList(adSize, adPosition) : null;
            }
        });
    }


    public boolean isReady() {
        return isReadyType(READY_TYPE_DEVELOPER);
    }

    /**
     * Show-when is stored on the session before the readiness check so the check runs with it;
     * like isReady(), it uses READY_TYPE_DEVELOPER.
     */
    public boolean isReady(String showWhen) {
        if (nativeAdSession != null)
            nativeAdSession.setShowWhen(showWhen);
        return isReadyType(READY_TYPE_DEVELOPER);
    }

    private boolean isReadyType(int readyType) {
        return nativeAdSession != null ? nativeAdSession.isReady(readyType) : false;
    }

    public boolean isAdPositionOpen() {
        if (nativeAdSession != null) {
            return nativeAdSession.isAdPositionOpen();
        }
        return false;
    }

    /**
     * Reads the global ConfigManager instance and does not depend on this manager's session or
     * placement.
     */
    public String getExtraInfo(String key){
       return ConfigManager.getInstance().getExtraInfo(key);
    }
    public ICustomAd getAd() {
        // The session's ad is cast to ICustomAd; a non-null ad of another type would throw
        // ClassCastException.
        return nativeAdSession == null ? null : (ICustomAd) nativeAdSession.getAd();
    }

    public ICustomAd getAd(String adPositionId) {
        return nativeAdSession == null ? null : (ICustomAd) nativeAdSession.getAd(adPositionId);
    }

    public void destroyAd() {
        if (nativeAdSession != null) {
            // The paid-event listener is cleared before destroying. setOnAdPaidEventListener
            // ignores null, so this is the only path in this class that clears it.
            nativeAdSession.setOnAdPaidEventListener((OnAdPaidEventListener) null);
            nativeAdSession.destroy();
        }
    }

    public boolean getIsCarousel() {
        if (nativeAdSession != null) {
            return nativeAdSession.isCarousel();
        }
        return false;
    }

    /**
     * Wraps the caller's listener in an adapter for the session's NativeAdManagerListener. Each
     * callback checks for null, so passing null installs an adapter that forwards nothing. Ad
     * arguments are cast from INativeAd to ICustomAd before forwarding.
     */
    public void setNativeAdManagerListener(final CustomAdManagerListener listener) {
        if (nativeAdSession != null) {
            nativeAdSession.setNativeAdManagerListener(new NativeAdManager.NativeAdManagerListener() {
                @Override
                public void adLoaded() {
                    if (listener != null)
                        listener.adLoaded();
                }

                @Override
                public void adFailedToLoad(int statusCode) {
                    if (listener != null)
                        listener.adFailedToLoad(statusCode);
                }

                @Override
                public void adClicked(INativeAd ad) {
                    if (listener != null)
                        listener.adClicked((ICustomAd) ad);
                }

                @Override
                public void adImpression(INativeAd ad) {
                    if (listener != null)
                        listener.adImpression((ICustomAd) ad);
                }

                @Override
                public void adDisliked(INativeAd ad, int postion) {
                    if (listener != null)
                        listener.adDisliked((ICustomAd) ad, postion);
                }
            });
        }
    }

    public void setOnAdPaidEventListener(OnAdPaidEventListener adPaidEventListener) {
        // A null listener is ignored rather than clearing the current one.
        if (adPaidEventListener != null && nativeAdSession != null) {
            nativeAdSession.setOnAdPaidEventListener(adPaidEventListener);
        }
    }

    public void setDisableAdType(List<String> disableAdTypeList) {
        if (nativeAdSession != null) {
            nativeAdSession.setDisableAdType(disableAdTypeList);
        }
    }

    public AdView getAdView() {
        return nativeAdSession == null ? null : nativeAdSession.getAdView();
    }

    /**
     * Callbacks mirroring the session's listener, with ads typed as ICustomAd.
     */
    public interface CustomAdManagerListener {
        public void adLoaded();

        public void adFailedToLoad(int statusCode);

        public void adClicked(ICustomAd ad);

        public void adImpression(ICustomAd ad);

        public void adDisliked(ICustomAd ad, int postion);
    }
}
