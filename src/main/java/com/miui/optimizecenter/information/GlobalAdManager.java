/*
 * Loads and hands out native ads through the ad SDK, as one lazily created shared instance.
 * Constructing it reads two asset configs and starts SDK init; the init callback sets
 * sIsSdkInitSuccess once, publishes true to initSuccessData and replays the load requests queued
 * before init. loadNativeAd creates or reuses one NativeAdManager per placement id and loads it
 * either on the IO runner or on the calling thread. getNativeAd takes an ad from that manager, may
 * take a second one, and for the two placements in sFilterPlacementId drops an ad whose title was
 * already served to one of them, until resetDumpFilter clears the record.
 */
package com.miui.optimizecenter.information;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.ads.AdOptions;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdFeedbackCallback;
import app.ads.core.AdInitializer;
import ads.AdLoadCallback;

import app.cleanup.BackgroundTaskRunner;

import app.util.AppLabelHelper;
import app.util.FileUtils;
import app.util.LogUtils;
import util.NetworkUtils;

@Keep
public class GlobalAdManager implements AdInitializer {
    private static final String TAG = "GlobalAdManager";
    public static final int DEFAULT_VALUE = 0x0;

    /**
     * Only the placement id is kept; the AdOptions argument is not stored, so onSdkInitSuccess
     * replays every queued load with null options.
     */
    public static class PendingLoadRequest {
        String placementId;

        public PendingLoadRequest(String str, AdOptions adOptions) {
            this.placementId = str;
        }
    }

    /**
     * Each loadNativeAdInternal call builds a new listener for its placement, so the SDK events
     * for that placement carry its id into the log lines and the load-callback lookup.
     */
    private class NativeAdListener implements NativeAdManager.NativeAdManagerListener {
        private final String placementId;

        public NativeAdListener(String str) {
            this.placementId = str;
        }

        /**
         * Holds the static sLoadListenersLock, the same lock addAdCallBack and removeAdCallBack
         * hold, so the lookup never overlaps a put or remove on mLoadCallbackMap.
         */
        private void notifyLoadCallback() {
            synchronized (GlobalAdManager.getLoadListenersLock()) {
                GlobalAdManager.getLoadCallbackMap(GlobalAdManager.this).get(this.placementId);
            }
        }

        /**
         * Runs the lookup on the shared IO runner instead of on the thread that delivered the SDK
         * event.
         */
        private void postNotifyLoadCallback() {
            BackgroundTaskRunner.getSharedInstance().postIo(() -> NativeAdListener.this.notifyLoadCallback());
        }

        @Override // com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager.NativeAdManagerListener
        public void adClicked(INativeAd iNativeAd) {
        }

        @Override // com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager.NativeAdManagerListener
        public void adDisliked(INativeAd iNativeAd, int disLikeCallBackCode) {
            Log.i("GlobalAdManager", "adDisliked: " + disLikeCallBackCode);
            // The key is the ad instance itself, which is how addAdFeedBackCallback registered the
            // callback.
            GlobalAdManager.getFeedbackCallbackMap(GlobalAdManager.this).get(iNativeAd);
        }

        @Override // com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager.NativeAdManagerListener
        public void adFailedToLoad(int i) {
            Log.i("GlobalAdManager", "adFailedToLoad: " + this.placementId + " \tCode: " + i);
            // Failure takes the same notify path as adLoaded; only the log line tells the two
            // apart.
            postNotifyLoadCallback();
        }

        @Override // com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager.NativeAdManagerListener
        public void adImpression(INativeAd iNativeAd) {
        }

        @Override // com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager.NativeAdManagerListener
        public void adLoaded() {
            Log.i("GlobalAdManager", "adLoadedSuccess : " + this.placementId);
            postNotifyLoadCallback();
        }
    }

    /**
     * Wraps loadAd so it can be posted to the IO runner; a null manager makes the task do nothing.
     */
    static class LoadAdTask implements Runnable {
        final NativeAdManager manager;

        LoadAdTask(NativeAdManager nativeAdManager) {
            this.manager = nativeAdManager;
        }

        @Override // java.lang.Runnable
        public void run() {
            NativeAdManager nativeAdManager = this.manager;
            if (nativeAdManager != null) {
                nativeAdManager.loadAd();
            }
        }
    }

    /**
     * Placements that take part in duplicate-title filtering; filled once with two ids in the
     * static block and only read afterwards.
     */
    private static final List<String> sFilterPlacementId;
    private final List<PendingLoadRequest> mAdLoadPendingList = new ArrayList();
    private final Object mPendingLock = new Object();
    private final HashMap<String, NativeAdManager> mNativeManagerMap = new HashMap<>();
    private final Object mManagerLock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile GlobalAdManager sInstance = null;
    /**
     * Flipped to true once by the SDK init callback; loadNativeAdInternal reads it to choose
     * between queuing and loading.
     */
    private AtomicBoolean sIsSdkInitSuccess = new AtomicBoolean(false);
    private MutableLiveData initSuccessData = new MutableLiveData();
    private static final Object sLoadListenersLock = new Object();
    /**
     * Holds one load callback per placement id; adding again for the same id replaces the earlier
     * callback.
     */
    private HashMap<String, AdLoadCallback> mLoadCallbackMap = new HashMap<>();
    private HashMap<INativeAd, AdFeedbackCallback> mFeedbackCallbackMap = new HashMap<>();
    /**
     * Maps an ad title to the placement id of the last ad returned with that title, for every
     * placement, not only the filtered ones.
     */
    private final HashMap<String, String> mDuplicateAdFilter = new HashMap<>();
    private final Object mFilterLock = new Object();
    /**
     * Field initializers run before the constructor body, so mContext is already set when the
     * constructor calls init.
     */
    private final Context mContext = Application.getInstance();

    static {
        ArrayList arrayList = new ArrayList(2);
        sFilterPlacementId = arrayList;
        arrayList.add("1.368.1.1");
        arrayList.add("1.368.1.2");
    }

    private GlobalAdManager() {
        init(this.mContext, "GLOBAL_368", "miglobaladsdk_commonapp");
    }

    static HashMap getFeedbackCallbackMap(GlobalAdManager globalAdManager) {
        return globalAdManager.mFeedbackCallbackMap;
    }

    static HashMap getLoadCallbackMap(GlobalAdManager globalAdManager) {
        return globalAdManager.mLoadCallbackMap;
    }

    static Object getLoadListenersLock() {
        return sLoadListenersLock;
    }

    private LoadConfigBean.NativeAdOptions getAdChoicePlacement(AdOptions adOptions) {
        return LoadConfigBean.NativeAdOptions.ADCHOICES_BOTTOM_LEFT;
    }

    /**
     * Only the first caller, inside the class lock, builds the instance and so starts SDK init.
     */
    public static GlobalAdManager getInstance() {
        if (sInstance == null) {
            synchronized (GlobalAdManager.class) {
                if (sInstance == null) {
                    sInstance = new GlobalAdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null when no manager exists yet for the id, which happens until a load for it has
     * run after SDK init.
     */
    private INativeAd getNativeAdInternal(String str, boolean z) {
        LogUtils.debug("GlobalAdManager", "getAd placeId=" + str);
        NativeAdManager nativeAdManager2;
        synchronized (this.mManagerLock) {
            nativeAdManager2 = this.mNativeManagerMap.get(str);
        }
        INativeAd result = null;
        if (nativeAdManager2 == null) {
            Log.i("GlobalAdManager", "getNativeAd failed , manager=null");
            return null;
        }
        INativeAd ad = nativeAdManager2.getAd();
        // When needReGetAd is true the first ad is discarded and the manager is asked for the next
        // one.
        if (needReGetAd(ad, str, z)) {
            ad = nativeAdManager2.getAd();
        }
        if (ad == null) {
            return null;
        }
        // The duplicate check and the record are made under one lock, so two concurrent calls
        // can't both pass with the same title.
        synchronized (this.mFilterLock) {
            if (!isDuplicate(ad.getAdTitle(), str)) {
                this.mDuplicateAdFilter.put(ad.getAdTitle(), str);
                result = ad;
            } else {
                Log.d("GlobalAdManager", "duplicate ad blocked.");
            }
        }
        return result;
    }

    /**
     * A missing or empty asset leaves the SDK's own defaults in place; any exception is only
     * printed, which leaves sIsSdkInitSuccess false, so later loads keep queuing.
     */
    private void init(Context context, String str, String str2) {
        Log.d("GlobalAdManager", "init");
        try {
            String readAsset = FileUtils.readAsset(context, "g_ad_config_default_cleaner.json");
            if (!TextUtils.isEmpty(readAsset)) {
                Log.d("GlobalAdManager", "default config is not null. set default config.");
                MiAdManager.setDefaultConfig(readAsset, false);
            }
            String readAsset2 = FileUtils.readAsset(context, "ad_default_style_config.json");
            if (!TextUtils.isEmpty(readAsset2)) {
                MiAdManager.setDefaultStyleConfig(readAsset2);
            }
            // Consent is set before applicationInit so it is in place when the SDK starts.
            MiAdManager.setGDPRConsent(Boolean.TRUE);
            MiAdManager.applicationInit(context, str2, str, () -> {
                Log.i("GlobalAdManager", "sdk init Success");
                // compareAndSet lets the success path run at most once even if the SDK calls back
                // again.
                if (GlobalAdManager.this.sIsSdkInitSuccess.compareAndSet(false, true)) {
                    GlobalAdManager.this.initSuccessData.postValue(Boolean.TRUE);
                    GlobalAdManager.this.onSdkInitSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks only when both the requesting placement and the placement that last got this title
     * are in sFilterPlacementId; a title never recorded yields null and passes.
     */
    private boolean isDuplicate(String str, String str2) {
        List<String> sFilterPlacementId2 = sFilterPlacementId;
        if (!sFilterPlacementId2.contains(str2)) {
            return false;
        }
        return sFilterPlacementId2.contains(this.mDuplicateAdFilter.get(str));
    }

    private void loadNativeAdInternal(String str, AdOptions adOptions) {
        // With no network or an empty id the request is dropped, not queued.
        if (!NetworkUtils.isNetworkConnected(this.mContext) || TextUtils.isEmpty(str)) {
            return;
        }
        if (!this.sIsSdkInitSuccess.get()) {
            Log.i("GlobalAdManager", "loadNativeAd: add load request to pending list. id=" + str);
            synchronized (this.mPendingLock) {
                this.mAdLoadPendingList.add(new PendingLoadRequest(str, adOptions));
            }
            return;
        }
        Log.d("GlobalAdManager", "load native ad Id=" + str + "\t Options=" + adOptions);
        NativeAdManager nativeAdManager = null;
        // Get-or-create under mManagerLock so concurrent loads for the same id share one manager.
        synchronized (this.mManagerLock) {
            NativeAdManager nativeAdManager2 = this.mNativeManagerMap.get(str);
            if (nativeAdManager2 == null) {
                nativeAdManager2 = new NativeAdManager(this.mContext, str);
                this.mNativeManagerMap.put(str, nativeAdManager2);
            }
            nativeAdManager = nativeAdManager2;
        }
        nativeAdManager.setNativeAdManagerListener(new NativeAdListener(str));
        // AppLabelHelper decides whether loadAd runs on the IO runner or blocks on the calling
        // thread.
        if (AppLabelHelper.shouldLoadOnBackground()) {
            BackgroundTaskRunner.getSharedInstance().postIo(new LoadAdTask(nativeAdManager));
        } else {
            nativeAdManager.loadAd();
        }
    }

    private boolean needReGetAd(INativeAd iNativeAd, String str, boolean z) {
        if (iNativeAd == null || !("1.368.1.8".equals(str) || "1.368.1.5".equals(str))) {
            return false;
        }
        String adTypeName = iNativeAd.getAdTypeName();
        return !TextUtils.isEmpty(adTypeName) && adTypeName.contains("fb") && z && !iNativeAd.isNativeBannerAd();
    }

    private void onSdkInitSuccess() {
        ArrayList arrayList;
        // The queue is copied and cleared under the lock, then replayed outside it, because each
        // replayed load takes mManagerLock and may call loadAd directly.
        synchronized (this.mPendingLock) {
            arrayList = new ArrayList(this.mAdLoadPendingList);
            this.mAdLoadPendingList.clear();
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            PendingLoadRequest pendingLoadRequest = (PendingLoadRequest) it.next();
            loadNativeAdInternal(pendingLoadRequest.placementId, null);
        }
    }

    public void addAdCallBack(String str, AdLoadCallback adLoadCallback) {
        // An empty id or null callback is ignored.
        if (TextUtils.isEmpty(str) || adLoadCallback == null) {
            return;
        }
        synchronized (sLoadListenersLock) {
            this.mLoadCallbackMap.put(str, adLoadCallback);
        }
    }

    public void addAdFeedBackCallback(Object obj, AdFeedbackCallback adFeedbackCallback) {
        // Only INativeAd keys are accepted; any other object is silently ignored.
        if (!(obj instanceof INativeAd) || adFeedbackCallback == null) {
            return;
        }
        this.mFeedbackCallbackMap.put((INativeAd) obj, adFeedbackCallback);
    }

    @Override
    public LiveData getInitResultData() {
        return this.initSuccessData;
    }

    /**
     * Passes false, so this overload never takes a second ad.
     */
    public Object getNativeAd(String str) {
        return getNativeAdInternal(str, false);
    }

    public void loadNativeAd(AdOptions adOptions, String... strArr) {
        // Loads each id in turn; an empty array does nothing.
        for (String str : strArr) {
            loadNativeAdInternal(str, adOptions);
        }
    }

    public void removeAdCallBack(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        synchronized (sLoadListenersLock) {
            this.mLoadCallbackMap.remove(str);
        }
    }

    /**
     * The callback argument is not compared; whatever is registered for that ad is removed.
     */
    public void removeAdFeedBackCallback(Object obj, AdFeedbackCallback adFeedbackCallback) {
        if (obj instanceof INativeAd) {
            this.mFeedbackCallbackMap.remove(obj);
        }
    }

    /**
     * Clears every title record, so titles blocked before can be handed out again.
     */
    public void resetDumpFilter() {
        synchronized (this.mFilterLock) {
            this.mDuplicateAdFilter.clear();
        }
    }

    /**
     * Passing true allows the second fetch that needReGetAd checks for.
     */
    public Object getNativeAd(String str, boolean z) {
        return getNativeAdInternal(str, z);
    }
}
