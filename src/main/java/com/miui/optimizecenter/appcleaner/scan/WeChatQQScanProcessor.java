/*
 * Drives one WeChat or QQ scan-and-clean session. startScan hands an advanced scan range to
 * ScanManager, whose callbacks onTargetScan and onTargetScanFileSize fill the grouped mSourceData
 * and the running sizes; onScanFinished and onScanCanceled store that data through the app's data
 * manager and report statistics. startClean posts the auto-clean list to CleanService in the
 * background while an ObjectAnimator runs setCleanProgress from 1 to 0 to count the shown sizes
 * down, then the information page opens and the package and install listeners are registered.
 * mScanningItemData holds the rows for the current phase and is rebuilt when the phase changes;
 * release cancels the animation and removes the listeners.
 */
package com.miui.optimizecenter.appcleaner.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import com.miui.cleaner.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.IScanView;
import com.miui.optimizecenter.appcleaner.adapter.WeChatQQInformationAdapter;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.appcleaner.information.InformationDataManager;
import com.miui.optimizecenter.appcleaner.wechat.BaseItemModel;
import com.miui.optimizecenter.appcleaner.wechat.CleaningHeadItemModel;
import com.miui.optimizecenter.appcleaner.wechat.CleaningItemModel;
import com.miui.optimizecenter.appcleaner.wechat.ScanAndCleanAdapter;
import com.miui.optimizecenter.appcleaner.wechat.ScanningItemModel;
import com.miui.optimizecenter.information.AdInstallTracker;
import com.miui.optimizecenter.information.PackageMonitor;
import com.miui.optimizecenter.information.model.AdModel;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.model.MultiItemCard;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import clean.CleanService;

import app.scan.ScanManager;
import app.scan.ScanRangeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import storage.CacheSizeStore;

import app.engine.CleanEngine;

import app.cleanup.BackgroundTaskRunner;

import app.util.FeatureSwitch;
import app.util.LogUtils;

public class WeChatQQScanProcessor extends BaseScanProcessor {
    private static final int ANIM_TIME_CLEAN = 1300;
    private static final String TAG = "WeChatQQScanProcessor";
    /**
     * Latest size reported for child scan type 1002; each report replaces it rather than adding to
     * it.
     */
    private long mCacheFileSize;
    private ObjectAnimator mCleanAnimator;
    private ArrayList<BaseModel> mInformationDatas;
    /**
     * Latest size reported for child scan type 1001; each report replaces it rather than adding to
     * it.
     */
    private long mNormalFileSize;
    /**
     * Task id returned by ScanManager.startTask, needed by cancelScan.
     */
    private int mScanId;
    private long mScanStartTime;
    /**
     * Null until startScan; cancelScan, isScanning and onTargetScanFileSize all act only while it
     * is SCANNING.
     */
    private ScanState mScanState;
    /**
     * The same list object is passed to ScanAndCleanAdapter and is later cleared and refilled in
     * place by updateCleanItemData.
     */
    private ArrayList<BaseItemModel> mScanningItemData = new ArrayList<>();
    private PackageMonitor.PackageListener mAppChangedListener = new PackageMonitor.PackageListener() {

        @Override
        public void onPackageChanged(String str) {
            // The information list exists only after getInformationAdapter, and notifyAppChanged
            // iterates it, so events before that are dropped.
            if (WeChatQQScanProcessor.this.mInformationDatas == null) {
                return;
            }
            WeChatQQScanProcessor.this.notifyAppChanged(str);
        }
    };
    private AdInstallTracker.StatusListener mInstallListener = new AdInstallTracker.StatusListener() {

        @Override
        public void onStatusChanged(String str, int i, int i2) {
            if (WeChatQQScanProcessor.this.mInformationDatas == null) {
                return;
            }
            // Only status code 1 shows a toast naming the ad's title, and only when the tracker
            // knows the ad and the view is still alive; every status still reaches
            // notifyAppChanged.
            if (i == 1) {
                Context mContext = Application.getAppContext();
                AdModel appInfo = AdInstallTracker.getInstance(mContext).getModel(str);
                if (appInfo == null) {
                    return;
                }
                if (WeChatQQScanProcessor.this.mScanViewRef != null) {
                    IScanView iScanView = (IScanView) WeChatQQScanProcessor.this.mScanViewRef.get();
                    if (iScanView != null) {
                        iScanView.showToast(mContext.getResources().getString(R.string.start_downloading_app, appInfo.getTitle()));
                    }
                }
            }
            WeChatQQScanProcessor.this.notifyAppChanged(str);
        }
    };

    public WeChatQQScanProcessor(AppCleanerType appCleanerType, IScanView iScanView) {
        super(iScanView);
        setAppCleanType(appCleanerType);
    }

    /**
     * Creates the group's LinkedList the first time a group id is seen, so results for the same
     * group are appended in arrival order.
     */
    private void addModelToGroupList(int groupId, UselessFileModel model) {
        List<UselessFileModel> list = this.mSourceData.get(groupId);
        if (list == null) {
            list = new LinkedList<>();
            this.mSourceData.put(groupId, list);
        }
        list.add(model);
    }

    /**
     * Resets the stored timed size for the current app; for WeChat it also, when the feature
     * switch is on, zeroes the stored trash and cache sizes on the background runner. Other app
     * types are left untouched.
     */
    private void clearTimedScanSize(Context context) {
        if (this.mAppCleanType == AppCleanerType.APP_WECHAT) {
            CacheSizeStore.getInstance(context).edit().setWeChatTimedSize(0).apply();
            if (FeatureSwitch.isEnabled()) {
                BackgroundTaskRunner.getInstance().post(new Runnable() {

                    public void run() {
                        CacheSizeStore mCacheSizeStore = CacheSizeStore.getInstance(Application.getAppContext());
                        mCacheSizeStore.setWeChatTrashSize(0);
                        mCacheSizeStore.setWeChatCacheSize(0);
                    }
                });
            }
        } else if (this.mAppCleanType == AppCleanerType.APP_QQ) {
            CacheSizeStore.getInstance(context).edit().setQqTimedSize(0L).apply();
        }
    }

    /**
     * Refreshes the UI at most once, at the first AdModel whose package matches; items of other
     * types are ignored.
     */
    private void notifyAppChanged(String str) {
        Iterator it = this.mInformationDatas.iterator();
        while (it.hasNext()) {
            BaseModel informationItem = (BaseModel) it.next();
            if ((informationItem instanceof AdModel) && str.equals(((AdModel) informationItem).getPackageName2())) {
                notifyUiDataChanged();
                return;
            }
        }
    }

    /**
     * Stores the grouped results only if a data manager exists, then reports sizes on the
     * background runner so the caller's thread is not held up.
     */
    private void saveData() {
        AppCleanDataManager manager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
        Log.i(TAG, "onScanFinished: save file to " + manager);
        if (manager != null) {
            manager.saveSourceData(this.mSourceData);
        }
        BackgroundTaskRunner.getInstance().post(new Runnable() {

            public final void run() {
                WeChatQQScanProcessor.this.trackSize();
            }
        });
    }

    /**
     * Copies the data manager's sizes for types 0 to 3 onto the card; with no manager the card is
     * left unchanged.
     */
    private void setGroupSize(MultiItemCard appInfo) {
        AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
        if (dataManager == null) {
            return;
        }
        appInfo.setSizeOfType1(dataManager.getDataSizeOfType(1));
        appInfo.setSizeOfType3(dataManager.getDataSizeOfType(3));
        appInfo.setSizeOfType2(dataManager.getDataSizeOfType(2));
        appInfo.setSizeOfType0(dataManager.getDataSizeOfType(0));
    }

    private void showInformationPage() {
        Context context = Application.getAppContext();
        // Listeners are added here, at the end of cleaning or when cleaning is skipped, and
        // removed in release.
        PackageMonitor.getInstance(context).addListener(this.mAppChangedListener);
        AdInstallTracker.getInstance(context).addListener(this.mInstallListener);
        if (this.mScanViewRef != null) {
            IScanView iScanView = (IScanView) this.mScanViewRef.get();
            if (iScanView != null) {
                iScanView.onShowInformation();
            }
        }
    }

    private void startCleanAnim() {
        // ObjectAnimator drives the "cleanProgress" property through setCleanProgress, so values
        // fall from 1.0 to 0.0 and the shown sizes count down to zero.
        this.mCleanAnimator = ObjectAnimator.ofFloat(this, "cleanProgress", 1.0f, 0.0f);
        this.mCleanAnimator.setDuration(1300L);
        this.mCleanAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // The information page opens only when the countdown ends.
                WeChatQQScanProcessor.this.showInformationPage();
            }
        });
        this.mCleanAnimator.start();
    }

    /**
     * Runs on the background runner; only a non-empty auto-clean list is handed to CleanService,
     * and without a data manager nothing is cleaned.
     */
    private void startCleanTask() {
        Log.i(TAG, "startCleanTask: " + this.mAppCleanType);
        AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
        if (dataManager == null) {
            Log.e(TAG, "Start clean failed, dataManger must be not null !!!!!!!!!");
            return;
        }
        List<BaseAppUselessModel> autoCleanData = dataManager.getAutoCleanData();
        if (autoCleanData != null && !autoCleanData.isEmpty()) {
            CleanService.getInstance(Application.getAppContext()).clean(autoCleanData, null);
        }
    }

    /**
     * Reads the four per-type sizes from the data manager and reports them with the total and the
     * engine flag; nothing is sent without a manager.
     */
    private void trackSize() {
        AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
        if (dataManager != null) {
            long dataSizeOfType1 = dataManager.getDataSizeOfType(1);
            long mType3 = dataManager.getDataSizeOfType(3);
            long dataSizeOfType2 = dataManager.getDataSizeOfType(2);
            boolean z = false;
            long dataSizeOfType0 = dataManager.getDataSizeOfType(0);
            // The engine flag is true only for CleanEngine.BY_MI.
            if (AppCleanCnSettings.getInstance(Application.getAppContext()).getAppCleanScanEngine() == CleanEngine.BY_MI) {
                z = true;
            }
            CleanMasterStatHelper.MiEngine.trackMiScanResult(this.mTotalSize, dataSizeOfType1, mType3, dataSizeOfType2, dataSizeOfType0, z);
        }
    }

    /**
     * Replaces the scanning rows with one head row showing the total and two rows tagged 1001 for
     * trash and 1002 for cache, which setCleanProgress matches by type; for any other app type the
     * list stays empty.
     */
    private void updateCleanItemData() {
        this.mScanningItemData.clear();
        if (this.mAppCleanType == AppCleanerType.APP_WECHAT) {
            this.mScanningItemData.add(new CleaningHeadItemModel(R.drawable.cleanning_wechat, R.string.appcleaner_wechat_clean_title, R.string.appcleaner_wechat_clean_summary, R.color.color_appcleaner_wechat_size, this.mTotalSize));
            this.mScanningItemData.add(new CleaningItemModel(R.string.appcleaner_wechat_scanning_trash, this.mNormalFileSize, 1001));
            this.mScanningItemData.add(new CleaningItemModel(R.string.appcleaner_wechat_scanning_cache, this.mCacheFileSize, 1002));
        } else if (this.mAppCleanType == AppCleanerType.APP_QQ) {
            this.mScanningItemData.add(new CleaningHeadItemModel(R.drawable.cleanning_qq, R.string.appcleaner_qq_clean_title, R.string.appcleaner_qq_clean_summary, R.color.color_appcleaner_qq_size, this.mTotalSize));
            this.mScanningItemData.add(new CleaningItemModel(R.string.appcleaner_qq_scanning_trash, this.mNormalFileSize, 1001));
            this.mScanningItemData.add(new CleaningItemModel(R.string.appcleaner_qq_scanning_cache, this.mCacheFileSize, 1002));
        }
    }

    /**
     * Only ScanningItemModel rows have the flag; after updateCleanItemData there are none, so this
     * changes nothing then.
     */
    private void updateScanningData(boolean isScanning) {
        Iterator<BaseItemModel> it = this.mScanningItemData.iterator();
        while (it.hasNext()) {
            BaseItemModel next = it.next();
            if (next instanceof ScanningItemModel) {
                ((ScanningItemModel) next).setScanning(isScanning);
            }
        }
    }

    public void cancelScan() {
        Log.i(TAG, "cancelScan: " + this.mAppCleanType);
        // A task is cancelled only while scanning, so calls before startScan or after the scan
        // ends do nothing.
        if (this.mScanState == ScanState.SCANNING) {
            ScanManager.getInstance(Application.getAppContext()).cancelTask(this.mScanId);
        }
    }

    public long getCacheSize() {
        return this.mCacheFileSize;
    }

    public BaseAdapter getInformationAdapter(Context context) {
        // Copied into a new list so that removals and inserts made here leave the information
        // manager's list unchanged.
        this.mInformationDatas = new ArrayList<>(InformationDataManager.getInstance().getData(this.mAppCleanType.getConfig().getStatCategory()));
        // Fills the deep-clean card sizes now that the list exists.
        updateDeepCleanSizeIfNeed();
        return new WeChatQQInformationAdapter(context, this.mInformationDatas);
    }

    public long getNormalSize() {
        return this.mNormalFileSize;
    }

    public ScanAndCleanAdapter getScanAndCleanAdapter() {
        // Builds three rows for trash, cache and chat, all starting in the scanning state; any
        // other app type yields an empty adapter.
        this.mScanningItemData.clear();
        if (this.mAppCleanType == AppCleanerType.APP_WECHAT) {
            this.mScanningItemData.add(new ScanningItemModel(R.drawable.scanning_trash_wechat, R.string.appcleaner_wechat_scanning_trash, R.drawable.scan_finish_wechat, true));
            this.mScanningItemData.add(new ScanningItemModel(R.drawable.scanning_cache_wechat, R.string.appcleaner_wechat_scanning_cache, R.drawable.scan_finish_wechat, true));
            this.mScanningItemData.add(new ScanningItemModel(R.drawable.scanning_chat_wechat, R.string.appcleaner_wechat_scanning_chat, R.drawable.scan_finish_wechat, true));
        } else if (this.mAppCleanType == AppCleanerType.APP_QQ) {
            this.mScanningItemData.add(new ScanningItemModel(R.drawable.scanning_trash_qq, R.string.appcleaner_qq_scanning_trash, R.drawable.scan_finish_qq, true));
            this.mScanningItemData.add(new ScanningItemModel(R.drawable.scanning_cache_qq, R.string.appcleaner_qq_scanning_cache, R.drawable.scan_finish_qq, true));
            this.mScanningItemData.add(new ScanningItemModel(R.drawable.scanning_chat_qq, R.string.appcleaner_qq_scanning_chat, R.drawable.scan_finish_qq, true));
        }
        return new ScanAndCleanAdapter(this.mScanningItemData);
    }

    public long getTotalSize() {
        return this.mTotalSize;
    }

    @Override
    public void initProcessor(Context context) {
        // Uses the application context rather than the one passed in.
        clearTimedScanSize(Application.getAppContext());
    }

    public boolean isScanning() {
        return this.mScanState == ScanState.SCANNING;
    }

    @Override
    public void notifyUiDataChanged() {
        if (this.mScanViewRef != null) {
            IScanView iScanView = (IScanView) this.mScanViewRef.get();
            if (iScanView != null) {
                iScanView.onUiDataChanged();
            }
        }
    }

    @Override
    public void onScanCanceled() {
        // The state leaves SCANNING first so that late size reports are ignored by
        // onTargetScanFileSize.
        this.mScanState = ScanState.CANCELED;
        updateScanningData(false);
        saveData();
        super.onScanCanceled();
        // Elapsed whole seconds, e.g. 900 ms gives 0, and a zero is not recorded.
        long currentTimeMillis = (System.currentTimeMillis() - this.mScanStartTime) / 1000;
        if (currentTimeMillis > 0) {
            CleanMasterStatHelper.recordNumericPropertyEvent(this.mAppCleanType.getConfig().getStatCategory(), "scan_time_finish", currentTimeMillis);
        }
    }

    @Override
    public void onScanFinished() {
        Log.i(TAG, "onScanFinished");
        // Set before saving so that late size reports can no longer change the sizes being stored
        // and reported.
        this.mScanState = ScanState.FINISHED;
        updateScanningData(false);
        saveData();
        super.onScanFinished();
        String statCategory = this.mAppCleanType.getConfig().getStatCategory();
        // Same whole-second rule as on cancel: a run of 2,400 ms records 2.
        long currentTimeMillis = (System.currentTimeMillis() - this.mScanStartTime) / 1000;
        if (currentTimeMillis > 0) {
            CleanMasterStatHelper.recordNumericPropertyEvent(statCategory, "scan_time_stop", currentTimeMillis);
        }
        CleanMasterStatHelper.WeChat.recordScanOp(statCategory, "finish_scan");
    }

    @Override
    public void onTargetScan(int scanType, String path, BaseAppUselessModel baseAppInfo) {
        LogUtils.debug(TAG, "onTargetScan: scanType=" + scanType + "\tpath=" + path + "\tinfo=" + baseAppInfo);
        // Null results and zero-size results are skipped, and only file models are stored.
        if (baseAppInfo != null && baseAppInfo.getSize() != 0) {
            if (baseAppInfo instanceof UselessFileModel) {
                UselessFileModel appInfo = (UselessFileModel) baseAppInfo;
                addModelToGroupList(appInfo.getGroupId(), appInfo);
            }
        }
    }

    @Override
    public void onTargetScanFileSize(int scanType, String path, long childSize, int childScanType, boolean isFile) {
        LogUtils.debug(TAG, "onTargetScanFileSize: scanType=" + scanType + "\tpath=" + path + "\tsize=" + childSize);
        // Reports are taken only while scanning. For example, trash 5,000 then cache 2,000 gives a
        // total of 7,000; a later trash report of 6,000 replaces the 5,000 and the total becomes
        // 8,000.
        if (this.mScanState == ScanState.SCANNING) {
            if (childScanType == 1001) {
                this.mNormalFileSize = childSize;
            } else if (childScanType == 1002) {
                this.mCacheFileSize = childSize;
            }
            this.mTotalSize = this.mCacheFileSize + this.mNormalFileSize;
            super.onTargetScanFileSize(scanType, path, childSize, childScanType, isFile);
        }
    }

    @Override
    public void release() {
        Log.i(TAG, "release: " + this.mAppCleanType);
        // Only a running animator is cancelled and cleared.
        if (this.mCleanAnimator != null && this.mCleanAnimator.isRunning()) {
            this.mCleanAnimator.cancel();
            this.mCleanAnimator = null;
        }
        // Cached data is released only when the clean state for this app's action is 0; otherwise
        // it is kept.
        if (Application.getCleanState(this.mAppCleanType.getConfig().getAction()) == 0) {
            Log.i(TAG, "releaseData");
            AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
            if (dataManager != null) {
                dataManager.release();
            }
        }
        Context context = Application.getAppContext();
        // Always removes both listeners, whether or not showInformationPage added them.
        PackageMonitor.getInstance(context).removeListener(this.mAppChangedListener);
        AdInstallTracker.getInstance(context).removeListener(this.mInstallListener);
    }

    @Override
    public void removeInformationModel(BaseModel informationItem) {
        // Does nothing until getInformationAdapter has built the list.
        ArrayList<BaseModel> arrayList = this.mInformationDatas;
        if (arrayList != null) {
            arrayList.remove(informationItem);
            notifyUiDataChanged();
        }
    }

    @Override
    public void resetHotNews(BaseModel informationItem, List<? extends BaseModel> list, List<? extends BaseModel> list2) {
        ArrayList<BaseModel> arrayList = this.mInformationDatas;
        if (arrayList != null) {
            int indexOf = arrayList.indexOf(informationItem);
            // Reorders only when the anchor is neither the first nor the last item; the UI is
            // refreshed either way.
            if (indexOf > 0 && indexOf < this.mInformationDatas.size() - 1) {
                this.mInformationDatas.removeAll(list);
                // New items go one after another just past the anchor's index taken before
                // removal: anchor at 2 with two new items puts them at 3 and 4.
                for (BaseModel informationItem2 : list2) {
                    indexOf++;
                    this.mInformationDatas.add(indexOf, informationItem2);
                }
            }
            notifyUiDataChanged();
        }
    }

    /**
     * Scales both sizes by f, for example normal 8,000,000 and cache 2,000,000 at f = 0.5 give
     * 4,000,000 and 1,000,000 with a head total of 5,000,000.
     */
    public void setCleanProgress(float f) {
        int size = this.mScanningItemData.size();
        long j = (long) (((float) this.mNormalFileSize) * f);
        long j2 = (long) (((float) this.mCacheFileSize) * f);
        long j3 = j + j2;
        // Below 0.005 every size is forced to 0, so the last frames show zero and no small
        // remainder.
        if (f < 0.005) {
            j2 = 0;
            j3 = 0;
            j = 0;
        }
        for (int i = 0; i < size; i++) {
            BaseItemModel baseItemModel = this.mScanningItemData.get(i);
            // Head rows get the combined size; the typed rows below get their own share.
            if (baseItemModel instanceof CleaningHeadItemModel) {
                ((CleaningHeadItemModel) baseItemModel).setSize(j3);
            }
            if (baseItemModel instanceof CleaningItemModel) {
                CleaningItemModel cleaningItemModel = (CleaningItemModel) baseItemModel;
                if (cleaningItemModel.getType() == 1001) {
                    cleaningItemModel.setSize(j);
                } else if (cleaningItemModel.getType() == 1002) {
                    cleaningItemModel.setSize(j2);
                }
            }
        }
        if (this.mScanViewRef != null) {
            IScanView iScanView = (IScanView) this.mScanViewRef.get();
            if (iScanView != null) {
                // The view receives the combined remaining size on each frame.
                iScanView.onCleanProcess(j3);
            }
        }
    }

    @Override
    public void startClean() {
        Log.i(TAG, "startClean: " + this.mSourceData);
        // With no grouped data or a zero total, cleaning and the animation are skipped and the
        // information page opens at once.
        if (this.mSourceData == null || this.mSourceData.isEmpty() || this.mTotalSize == 0) {
            showInformationPage();
            return;
        }
        // The clean task runs in the background while the rest of this method prepares the UI.
        BackgroundTaskRunner.getInstance().post(new Runnable() {

            public final void run() {
                WeChatQQScanProcessor.this.startCleanTask();
            }
        });
        // Rows are switched to cleaning rows before the UI refresh so that the refreshed view
        // shows them.
        updateCleanItemData();
        super.startClean();
        notifyUiDataChanged();
        startCleanAnim();
    }

    public void startScan() {
        Log.i(TAG, "startScan: " + this.mAppCleanType);
        // Marked SCANNING before the task starts so its size reports are accepted.
        this.mScanState = ScanState.SCANNING;
        updateScanningData(true);
        ScanRangeSet scanRequest = new ScanRangeSet();
        scanRequest.addRange(this.mAppCleanType.getConfig().getScanType(), ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        // The returned id is kept for cancelScan.
        this.mScanId = ScanManager.getInstance(Application.getAppContext()).startTask(scanRequest, this);
        CleanMasterStatHelper.recordCountEvent(this.mAppCleanType.getConfig().getStatCategory(), "start_scan");
        // Taken after the task starts; onScanFinished and onScanCanceled measure the elapsed time
        // from here.
        this.mScanStartTime = System.currentTimeMillis();
    }

    public void updateDeepCleanSizeIfNeed() {
        // Without the information list nothing happens; otherwise only the first MultiItemCard
        // with function id 47 is updated and the loop stops there.
        if (this.mInformationDatas != null) {
            Iterator it = this.mInformationDatas.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                BaseModel next = (BaseModel) it.next();
                if (next instanceof MultiItemCard) {
                    MultiItemCard group = (MultiItemCard) next;
                    if (group.getFunctionId() == 47) {
                        setGroupSize(group);
                        break;
                    }
                }
            }
        }
    }
}
