/*
 * Runs the scan, result and clean flow for a WhatsApp cleaning screen. startScan starts a
 * ScanManager task whose listener adds group-3009 items to the CACHE group, keeps other items by
 * file type, and keeps running size totals. When the scan ends or is cancelled, the kept items go
 * into the shared store and a background ScanAllTask runs; once it finishes, the status becomes
 * SCAN_FINISH. getInformationData builds the result cards, and loadResultDetailData then fills
 * their counts and sample paths from one FolderScanner per type. Every view update goes through a
 * main-looper handler to views held only weakly, and createGroup must run before the methods that
 * use the data manager without a null check.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import app.clean.cache.CleanItemStore;
import app.clean.cache.CleanTypeMap;
import app.clean.cache.PreferenceStore;
import app.clean.cache.StorageRegistry;
import app.cleanup.BackgroundTaskRunner;
import app.media.FolderScanner;
import app.media.ScanAllTask;
import app.scan.ScanListenerAdapter;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseLongArray;

import androidx.lifecycle.MutableLiveData;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.model.ItemModel;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.IAdView;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.IWAView;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import clean.CleanService;
import settings.CleanMasterSettings;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class WAMainProcessor {
    /**
     * Holds the processor weakly, so a message still queued after the processor has been collected
     * is dropped. Otherwise the message's what code is handed to callMethod.
     */
    static class UiHandler extends Handler {

        WeakReference<WAMainProcessor> processorRef;

        public UiHandler(Looper looper, WAMainProcessor processor) {
            super(looper);
            processorRef = new WeakReference<>(processor);
        }

        @Override
        public void handleMessage(Message msg) {
            WAMainProcessor processor = null;
            if (processorRef != null) {
                processor = processorRef.get();
                if (processor != null) {
                    processor.callMethod(msg.what);
                }
            }
        }
    }

    private static final String TAG = "WAMainProcessor";
    /**
     * Caps the sample files each MediaFileScanListener keeps per type; the count still includes
     * every file. For example, 10 files found gives a count of 10 but only 4 kept models.
     */
    private static final int MAX_CNT = 4;

    /**
     * Each code maps to one view callback in callMethod. Messages carry only the code, so data
     * such as the current path or the total size is read from fields when the message is handled.
     */
    public static final int MSG_REFRESH_UI = 1;
    public static final int MSG_SHOW_SCANNING_PATH = 2;
    public static final int MSG_SHOW_SCANNED_SIZE = 3;
    public static final int MSG_SHOW_FINISHED = 4;
    public static final int MSG_START_SCAN = 5;
    public static final int MSG_START_CLEAN = 6;
    public static final int MSG_SHOW_INFORMATION = 7;
    public static final int MSG_REFRESH_AD = 8;
    public static final int MSG_REFRESH_RESULT = 9;//刷新扫描结果详情

    private Handler mUiHandler;

    /**
     * Written by onTargetScanFileSize and read in callMethod on the main thread, hence volatile.
     */
    private volatile long mTotalRubbishSize = 0;//总垃圾大小
    /**
     * Last size reported for each type, so a repeated report for a type replaces its earlier value
     * in the total instead of adding to it.
     */
    private SparseLongArray mRubbishSize = new SparseLongArray();//每个类型的垃圾大小
    private WaScanDataManager mScanDataManager;
    private WeakReference<IWAView> mIWAViewWeakRef;
    private WeakReference<IAdView> mIAdViewWeakRef;
    /**
     * Set true in startScan and false in notifyScanFinished; it stops a second scan while one is
     * running.
     */
    private boolean isScanning;
    /**
     * Only the latest path survives. If several onScan calls arrive before the main thread runs,
     * every queued message shows that same latest path.
     */
    private volatile String mCurPath;

    //扫描状态
    private ScanStatus mScanStatus;
    /**
     * Id returned by startTask, needed by cancelScan to stop this task.
     */
    private int mScanId;
    //扫描监听器
    private MyScanListener mScanListener;

    private long mScanStartTime;
    /**
     * Grows in startClean and is overwritten with the current cache size in getInformationData.
     */
    private long mCleanSize;//已经清理的垃圾大小
    private String mStatCategory;

    //扫描成功后详情数据
    //广告
    private final Object mAdLock = new Object();
    /**
     * Serializes MediaFileScanListener merges into mAllMediaFileSize and mAllMediaFileData, which
     * several scanners finish into.
     */
    private final Object mMediaFileLock = new Object();
    private MutableLiveData mCacheAdData;
    /**
     * Non-cache scan results keyed by file type; a later model with the same file type replaces
     * the earlier one. Handed to mDataStorage in notifyScanFinished.
     */
    private HashMap<Integer, UselessFileModel> mSourceData;  //原数据
    /**
     * Sample files per group id, made by joining each type's list of at most MAX_CNT models.
     */
    private HashMap<Integer, List<MediaFileModel>> mAllMediaFileData;   //所有的视频图片文件
    /**
     * Full file count per group id, including files beyond the kept samples.
     */
    private HashMap<Integer, Integer> mAllMediaFileSize;  //视频图片文件数量

    /**
     * CopyOnWriteArrayList lets findModelByFucnctionId iterate while cards are removed from it.
     */
    private List<BaseModel> mInformationData;  //注意生命周期
    private CleanItemStore mDataStorage;
    /**
     * Type ids whose FolderScanner has not finished. refreshResult treats an empty set as the
     * point where every detail scan is done.
     */
    private Set<String> allTmIds = new HashSet<>();
    /**
     * Group ids used by ScanAllTask, loadResultDetailData and deleteEmptyResultItems.
     */
    private final List<Integer> needScanGroupIds = CleanTypeMap.AllGroups.allGroupIds;

    /**
     * The store for key 4002 is looked up again by that key in getInformationData,
     * loadResultDetailData and deleteEmptyResultItems. The handler is bound to the main looper, so
     * callMethod always runs on the main thread.
     */
    public WAMainProcessor() {
        mCacheAdData = new MutableLiveData();
        mScanStatus = ScanStatus.INIT;

        mSourceData = new HashMap();
        mAllMediaFileData = new HashMap();
        mAllMediaFileSize = new HashMap();
        mInformationData = new CopyOnWriteArrayList();

        mDataStorage = StorageRegistry.getSharedInstance().getStorage(4002);

        mStatCategory = "whatsapp";
        this.mUiHandler = new UiHandler(Looper.getMainLooper(), this);
    }

    /**
     * Must run before getCacheSelectedSize, startClean's group lookup, getRemainFileSize and any
     * cache item arriving in onTargetScan, which use mScanDataManager without a null check.
     */
    public void createGroup() {
        mScanDataManager = WaScanDataManager.createGroups(
                WhatsAppScanType.CHAT,
                WhatsAppScanType.CACHE);
    }

    /**
     * Keeps the local status and the data manager's copy in step. Before createGroup only the
     * local field changes.
     */
    private void updateScanStatus(ScanStatus status) {
        mScanStatus = status;
        if (mScanDataManager != null) {
            mScanDataManager.setStatus(status);
        }
    }

    /**
     * Clears the shared store first, then stops the task if the status is still SCANNING.
     */
    public void release() {
        mDataStorage.clear();
        cancelScan();
    }

    /**
     * A null view is ignored, so the previous reference stays.
     */
    public void setView(IWAView waView) {
        if (waView != null) {
            mIWAViewWeakRef = new WeakReference<>(waView);
        }
    }

    public void setAdView(IAdView view) {
        if (view != null) {
            mIAdViewWeakRef = new WeakReference<>(view);
        }
    }

    /**
     * Assumes createGroup has run and the CACHE group exists.
     */
    public long getCacheSelectedSize() {
        BaseGroupModel group = mScanDataManager.findGroupByType(WhatsAppScanType.CACHE);
        return group.getSelectSize();
    }

    /**
     * Refuses a second scan while isScanning is true. The status change and MSG_START_SCAN happen
     * before the task starts, so the view shows scanning even if startTask reports nothing. A new
     * listener is made for each scan.
     */
    public void startScan(Context context) {
        if (isScanning()) {
            Log.i(TAG, "Already scanning , try late!!!");
            return;
        }

        isScanning = true;
        updateScanStatus(ScanStatus.SCANNING);
        mUiHandler.sendEmptyMessage(MSG_START_SCAN);

        ScanRangeSet set = new ScanRangeSet();
        mScanListener = new MyScanListener();
        set.addRange(32768, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        ScanManager manager = ScanManager.getInstance(context);
        mScanId = manager.startTask(set, mScanListener);

        // The start time is read by both listener end callbacks to report duration in whole
        // seconds.
        mScanStartTime = System.currentTimeMillis();
        CleanMasterStatHelper.WhatsApp.recordScanStatus("start_scan");
    }

    /**
     * Only a SCANNING status leads to cancelTask. After ScanAllTask sets SCAN_FINISH, or during
     * CLEANING, the call does nothing.
     */
    public void cancelScan() {
        if (mScanStatus == ScanStatus.SCANNING) {
            ScanManager manager = ScanManager.getInstance(Application.getInstance());
            manager.cancelTask(mScanId);
        }
    }

    /**
     * With no cache size it only sends MSG_SHOW_INFORMATION and leaves the status unchanged.
     * Otherwise a child is cleaned only if it is both checked and advised for deletion.
     * onTargetScan sets both flags on cache items, so all of them qualify unless the user
     * unchecked some. For example, children of 2 MB checked and 3 MB unchecked add 2 MB to
     * mCleanSize.
     */
    public void startClean(Context context) {
        if (getCacheSize() <= 0L) {
            mUiHandler.sendEmptyMessage(MSG_SHOW_INFORMATION);
            return;
        }

        updateScanStatus(ScanStatus.CLEANING);
        mUiHandler.sendEmptyMessage(MSG_START_CLEAN);

        // 此处清理都是缓存
        BaseGroupModel group = mScanDataManager.findGroupByType(WhatsAppScanType.CACHE);
        if (group != null) {
            List<BaseAppUselessModel> toClean = new LinkedList();
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                BaseAppUselessModel child = group.getChildAt(i);
                if (child.isChecked() && child.isAdviseDel()) {
                    // Added to, not reset, so repeated cleans add up until getInformationData
                    // overwrites it.
                    mCleanSize += child.getSize();
                    toClean.add(child);
                }
            }
            // CleanService is called only when at least one child qualified.
            if (!toClean.isEmpty()) {
                CleanService cs = CleanService.getInstance(context);
                cs.clean(toClean, null);
            }
        }

        CleanMasterStatHelper.recordCountEvent(mStatCategory, "start_clean");
    }

    public boolean isInitState() {
        return mScanStatus == ScanStatus.INIT;
    }

    /**
     * isScanning drops at once, but the status stays SCANNING until ScanAllTask calls
     * scanFinished, so cancelScan still reaches the ScanManager in that gap. The store receives
     * mSourceData before the task is posted, so the task sees this scan's items.
     */
    public void notifyScanFinished() {
        isScanning = false;
        if (mDataStorage != null) {
            mDataStorage.setItems(mSourceData);
            BackgroundTaskRunner.getSharedInstance().postIo(new ScanAllTask(
                    needScanGroupIds,
                    mDataStorage,
                    new ScanAllTask.ScanCallback() {
                        @Override
                        public void scanTmId(String tmId) {

                        }

                        @Override
                        public void scanFinished() {
                            Log.i(TAG, "MoreModelConvertTask scanFinished");
                            // Runs on whatever thread ScanAllTask uses for callbacks; the view is
                            // reached only through the handler message.
                            updateScanStatus(ScanStatus.SCAN_FINISH);
                            mUiHandler.sendEmptyMessage(MSG_SHOW_FINISHED);
                        }

                        @Override
                        public void scanFileModel(MediaFileModel model) {
                            // The scan already counted these files through onTargetScanFileSize,
                            // so only the view is refreshed.
                            mUiHandler.sendEmptyMessage(MSG_SHOW_SCANNED_SIZE);
                        }
                    }));

        }
    }

    /**
     * Returns 0 before createGroup, which lets startClean exit early without touching the data
     * manager.
     */
    public long getCacheSize() {
        if (mScanDataManager == null) {
            return 0;
        }
        BaseGroupModel group = mScanDataManager.findGroupByType(WhatsAppScanType.CACHE);
        return group.getSize();
    }

    /**
     * Zeroes the group size and removes the first card if it is an ItemModel. When the cache size
     * was positive that is the cache card (function id 5), which getInformationData adds first.
     */
    public void cleanCacheSize() {
        if (mScanDataManager == null) {
            return;
        }
        BaseGroupModel group = mScanDataManager.findGroupByType(WhatsAppScanType.CACHE);
        group.setSize(0);

        if (mInformationData != null && mInformationData.size() > 0
                && mInformationData.get(0) instanceof ItemModel) {
            mInformationData.remove(0);
        }
    }

    /**
     * Picks image (0) or audio (1) at random and returns that choice with the size divided by the
     * stored unit size times 1000. For example, a unit image size of 50 gives 50000, and a size of
     * 1000000 then gives {0, 20}.
     */
    private int[] calculatePicAudioCnt(long size) {
        Random rand = new Random();
        int audioImage = rand.nextInt(2);
        //  0 图片
        //  1 音频

        int cnt = 0;
        PreferenceStore p = PreferenceStore.obtain(Application.getInstance());
        int picSizeLimit = (int) (p.getUnitImageSize() * 1000);
        int audioSizeLimit = (int) (p.getUnitAudioSize() * 1000);

        switch (audioImage) {
            case 0:
                cnt = (int) (size / picSizeLimit);
                break;
            case 1:
                cnt = (int) (size / audioSizeLimit);
                break;
        }
        return new int[] {audioImage, cnt};
    }

    /**
     * Built once and then returned as is. The two fixed cards (function ids 4 and 6) keep the list
     * non-empty, so later calls return the cached list. The order is cache, images, videos, audio
     * (each only when its size is positive), then 4 and 6.
     */
    public List<BaseModel> getInformationData() {
        if (mInformationData.size() != 0) {
            return mInformationData;
        }

        synchronized (mAdLock) {
            mInformationData.clear();

            Resources res = Application.getInstance().getResources();
            ItemModel item;
            CleanItemStore dataStorage = StorageRegistry.getSharedInstance().getStorage(4002);

            // mCleanSize now holds the current cache size, which the cache card shows.
            mCleanSize = this.getCacheSize();
            if (mCleanSize > 0) {
                item = new ItemModel();
                item.setFunctionId(5);

                item.setFinishType(calculatePicAudioCnt(mCleanSize));
                item.setSize(mCleanSize);
                mInformationData.add(item);
                CleanMasterStatHelper.WhatsApp.recordResultActionAndSize("cache", "show",
                        "cache_size", mCleanSize);
            }

            long imageCleanSize = dataStorage.sizeOfGroup(3001);
            if (imageCleanSize > 0L) {
                item = new ItemModel();
                item.setFunctionId(1);
                item.setTitle(res.getString(R.string.wa_title_images));
                item.setTitleId(R.string.wa_title_images);
                mInformationData.add(item);
                CleanMasterStatHelper.WhatsApp.recordResultActionAndSize("image_action", "show",
                        "image_size", imageCleanSize);
            }

            long videoCleanSize = dataStorage.sizeOfGroup(3003);
            if (videoCleanSize > 0L) {
                item = new ItemModel();
                item.setFunctionId(2);
                item.setTitle(res.getString(R.string.wa_title_videos));
                item.setTitleId(R.string.wa_title_videos);
                mInformationData.add(item);
                CleanMasterStatHelper.WhatsApp.recordResultActionAndSize("video_action", "show",
                        "video_size", videoCleanSize);
            }

            long audioCleanSize = dataStorage.sizeOfGroup(3004);
            if (audioCleanSize > 0L) {
                item = new ItemModel();
                item.setFunctionId(3);
                // The audio card gets only a function id here, with no title.
                mInformationData.add(item);
                CleanMasterStatHelper.WhatsApp.recordResultActionAndSize("audio_action", "show",
                        "audio_size", audioCleanSize);
            }

            item = new ItemModel();
            item.setFunctionId(4);
            item.setTitle(res.getString(R.string.wa_group_title_more));
            item.setTitleId(R.string.wa_group_title_more);
            mInformationData.add(item);

            item = new ItemModel();
            item.setFunctionId(6);
            mInformationData.add(item);
        }

        return mInformationData;
    }

    /**
     * Clears earlier detail maps, then posts one FolderScanner for each type of every non-empty
     * group. A group with size 0 has its card reset and triggers deleteEmptyResultItems once after
     * the loop. Cards must already exist from getInformationData, or the refreshes find nothing to
     * update.
     */
    public void loadResultDetailData() {
        mAllMediaFileData.clear();
        mAllMediaFileSize.clear();
        CleanItemStore dataStorage = StorageRegistry.getSharedInstance().getStorage(4002);

        boolean isEmptyGroup = false;
        for (int groupId : needScanGroupIds) {
            long groupSize = dataStorage.sizeOfGroup(groupId);
            if (groupSize > 0L) {
                List<Integer> tmIds = CleanTypeMap.getTypesOfGroup(groupId);
                for (int tmId : tmIds) {
                    // Added before the scanner is posted, so its listener's later removal cannot
                    // run ahead of the add.
                    allTmIds.add(String.valueOf(tmId));
                    UselessFileModel model = mDataStorage.getItem(tmId);
                    FolderScanner scanner = new FolderScanner(mDataStorage, model, tmId);
                    MediaFileScanListener mediaFileScanListener =
                            new MediaFileScanListener(groupId, String.valueOf(tmId));
                    scanner.setListener(mediaFileScanListener);

                    BackgroundTaskRunner.getSharedInstance().post(scanner);
                }
            } else {
                this.refreshModelByGroupId(groupId, 0, false);
                isEmptyGroup = true;
            }
        }
        if (isEmptyGroup) {
            deleteEmptyResultItems();
        }
    }

    public boolean isScanning() {
        return isScanning;
    }

    public boolean isCreateGroup() {
        return mScanDataManager != null;
    }

    /**
     * Yields only the sample paths, at most MAX_CNT for each type in the group.
     */
    private List<String> getFilesOfVideoOrImgs(int miGroupId) {
        List<String> paths = new ArrayList<>();
        List<MediaFileModel> models = mAllMediaFileData.get(miGroupId);
        if (models != null) {
            for (MediaFileModel model : models) {
                paths.add(model.getPath());
            }
        }
        return paths;
    }

    /**
     * Group 3001 updates card 1 with image paths, 3003 updates card 2 with video paths, and 3004
     * updates only card 3's count; other ids are ignored. With needPaths false the card's existing
     * path list is cleared.
     */
    private void refreshModelByGroupId(int miGroupId, int mediaFileSize, boolean needPaths) {
        ItemModel model;
        switch (miGroupId) {
            case 3001:
                model = findModelByFucnctionId(1);
                if (model != null) {
                    model.setCount(mediaFileSize);
                    if (needPaths) {
                        model.setImagePaths(getFilesOfVideoOrImgs(3001));
                    } else {
                        model.getImagePaths().clear();
                    }
                }
                break;

            case 3003:
                model = findModelByFucnctionId(2);
                if (model != null) {
                    model.setCount(mediaFileSize);
                    if (needPaths) {
                        model.setVideoImagePaths(getFilesOfVideoOrImgs(3003));
                    } else {
                        model.getVideoImagePaths().clear();
                    }
                }
                break;

            case 3004:
                model = findModelByFucnctionId(3);
                if (model != null) {
                    model.setCount(mediaFileSize);
                }
                break;
        }
    }

    /**
     * Returns null when the card is absent, for example before getInformationData or after
     * deleteEmptyResultItems removed it.
     */
    private ItemModel findModelByFucnctionId(int functionId) {
        for (BaseModel model : mInformationData) {
            if (model instanceof ItemModel) {
                ItemModel itemModel = (ItemModel) model;
                if (itemModel.getFunctionId() == functionId) {
                    return itemModel;
                }
            }
        }
        return null;
    }

    /**
     * Checks every group again, removes the card of each empty image, video or audio group, and
     * also removes the function-8 card when all three are empty. MSG_REFRESH_RESULT is sent if any
     * of the three is empty.
     */
    private void deleteEmptyResultItems() {
        boolean isRefreshUi = false;
        boolean isImageEmpty = false;
        boolean isVideoEmpty = false;
        boolean isAudioEmpty = false;

        CleanItemStore dataStorage = StorageRegistry.getSharedInstance().getStorage(4002);
        for (int groupId : needScanGroupIds) {
            if (dataStorage.sizeOfGroup(groupId) == 0) {
                BaseModel model;
                int functionId = -1;
                switch (groupId) {
                    case 3001:
                        isImageEmpty = true;
                        functionId = 1;
                        break;

                    case 3003:
                        isVideoEmpty = true;
                        functionId = 2;
                        break;

                    case 3004:
                        isAudioEmpty = true;
                        functionId = 3;
                        break;
                }

                if (functionId != -1) {
                    model = findModelByFucnctionId(functionId);
                    if (model != null) {
                        mInformationData.remove(model);
                    }
                }
            }
        }

        if (isImageEmpty && isVideoEmpty && isAudioEmpty) {
            ItemModel model = findModelByFucnctionId(8);
            if (model != null) {
                mInformationData.remove(model);
            }
        }

        isRefreshUi = isImageEmpty || isVideoEmpty || isAudioEmpty;
        if (isRefreshUi) {
            mUiHandler.sendEmptyMessage(MSG_REFRESH_RESULT);
        }
    }

    /**
     * Called under mMediaFileLock. The card is updated only if the group has samples. When no
     * scanner is still pending, the refresh message is sent from a Runnable posted to the main
     * thread.
     */
    private void refreshResult(final int miGroupId) {
        Log.i(TAG, "onRefreshResult miGroupId = " + miGroupId);
        List<MediaFileModel> mediaFileModels = mAllMediaFileData.get(miGroupId);
        if (mediaFileModels != null && mediaFileModels.size() > 0) {
            refreshModelByGroupId(miGroupId, mAllMediaFileSize.get(miGroupId), true);
        }

        if (allTmIds.size() == 0) {
            this.mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUiHandler.sendEmptyMessage(MSG_REFRESH_RESULT);
                }
            });
        }
    }

    /**
     * Resets the stored guide time to 0 on the IO runner.
     */
    public void handleGuideData() {
        BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
            @Override
            public void run() {
                CleanMasterSettings.getInstance(Application.getInstance()).setGuideTime(0L);
            }
        });
    }

    public long getCleanSize() {
        return mCleanSize;
    }

    /**
     * size / totalSize divides two longs, so it is 0 for a child smaller than the total and
     * minSize is 0.3. Each child then keeps size times (1 - weight / 0.3), or nothing once weight
     * exceeds 0.3. For example, weight 0.15 and size 1000 gives 500.
     */
    public long getRemainFileSize(float weight) {
        long remainSize = 0;
        long totalSize = getCacheSize();
        for (int i = 0; i < mScanDataManager.getChildCount(); i++) {
            long size = mScanDataManager.getChildAt(i).getSelectSize();
            float minSize = Math.max(totalSize == 0 ? 0 : size / totalSize, 0.3f);
            remainSize += size * (1.0f - (weight > minSize ? 1.0f : (weight / minSize)));
        }
        return remainSize;
    }

    /**
     * Runs on the main thread. Each code is dropped if its view is unset or collected.
     * MSG_REFRESH_AD and MSG_REFRESH_RESULT go to the ad view; all other codes go to the main
     * view.
     */
    private void callMethod(int what) {
        IWAView waView = null;
        if (mIWAViewWeakRef != null) {
            waView = mIWAViewWeakRef.get();
        }
        switch (what) {
            case MSG_SHOW_SCANNED_SIZE:
                if (waView != null) {
                    waView.showScannedSize(mTotalRubbishSize);
                }
                break;

            case MSG_SHOW_SCANNING_PATH:
                if (waView != null) {
                    waView.showScanningPath(mCurPath);
                }
                break;

            case MSG_SHOW_FINISHED:
                if (waView != null) {
                    waView.showScanFinished();
                }
                break;

            case MSG_START_SCAN:
                if (waView != null) {
                    waView.onStartScan();
                }
                break;

            case MSG_START_CLEAN:
                if (waView != null) {
                    waView.onStartClean();
                }
                break;

            case MSG_SHOW_INFORMATION:
                if (waView != null) {
                    waView.showInformation();
                }
                break;

            case MSG_REFRESH_UI:
                if (waView != null) {
                    waView.refreshUi();
                }
                break;

            case MSG_REFRESH_AD:
                IAdView adView = null;
                if (mIAdViewWeakRef != null) {
                    adView = mIAdViewWeakRef.get();
                }
                if (adView != null) {
                    adView.refreshAd();
                }
                break;

            case MSG_REFRESH_RESULT:
                IAdView refreshView = null;
                if (mIAdViewWeakRef != null) {
                    refreshView = mIAdViewWeakRef.get();
                }
                if (refreshView != null) {
                    refreshView.refreshResult();
                }
                break;

            default:
                break;
        }
    }

    //扫描监听
    class MyScanListener extends ScanListenerAdapter {

        @Override
        public void onScan(int scanId, String path) {
            mCurPath = path;
            mUiHandler.sendEmptyMessage(MSG_SHOW_SCANNING_PATH);
        }

        /**
         * Only UselessFileModel items with a positive size are kept. Group 3009 items go to the
         * CACHE group already checked and advised for deletion, and the rest are keyed by file
         * type.
         */
        @Override
        public void onTargetScan(int scanId, String path, BaseAppUselessModel model) {
            if (model != null && model.getSize() > 0) {
                if (model instanceof UselessFileModel) {
                    UselessFileModel info = (UselessFileModel) model;
                    if (info.getGroupId() == 3009) {
                        info.setIsAdviseDel(true);
                        info.setIsChecked(true);
                        mScanDataManager.addFileToGroup(WhatsAppScanType.CACHE, info);
                    } else {
                        mSourceData.put(info.getFileType(), info);
                    }
                }
            }
        }

        /**
         * Treats size as a running total for its type and adds only the change. For example, type
         * 7 reporting 100 then 250 adds 100 then 150, giving 250. Type -1 is ignored.
         */
        @Override
        public void onTargetScanFileSize(int scanId, String path, long size, int type,
                boolean isClean) {
            if (type == -1) {
                return;
            }
            mTotalRubbishSize += size - mRubbishSize.get(type, 0L);
            mRubbishSize.put(type, size);
            mUiHandler.sendEmptyMessage(MSG_SHOW_SCANNED_SIZE);
        }

        /**
         * Cancel and finish both run notifyScanFinished, so ScanAllTask runs even after a cancel.
         * A duration is recorded only when it is at least one second.
         */
        @Override
        public void onScanCanceled() {
            notifyScanFinished();
            long scanTime = (System.currentTimeMillis() - mScanStartTime) / 1000;
            if (scanTime > 0) {
                CleanMasterStatHelper.recordNumericPropertyEvent(mStatCategory,
                        "stop_scan_time", scanTime);
            }
            CleanMasterStatHelper.WhatsApp.recordScanStatus("stop_scan");
        }

        @Override
        public void onScanFinished() {
            notifyScanFinished();
            long scanTime = (System.currentTimeMillis() - mScanStartTime) / 1000;
            if (scanTime > 0) {
                CleanMasterStatHelper.recordNumericPropertyEvent(mStatCategory,
                        "finish_scan_time", scanTime);
            }
            CleanMasterStatHelper.WhatsApp.recordScanStatus("finish_scan");
        }
    }

    /**
     * One listener per type id. It counts every file found, keeps the first MAX_CNT, and merges
     * both into the group maps when its scanner finishes.
     */
    class MediaFileScanListener implements FolderScanner.ScanListener {

        private String tmId;
        private int miGroupId;
        private int size;
        private List<MediaFileModel> models;

        public MediaFileScanListener(int miGroupId, String tmId) {
            models = new ArrayList<>();
            this.miGroupId = miGroupId;
            this.tmId = tmId;

        }

        @Override
        public void onScanFinished() {
            synchronized (mMediaFileLock) {
                //file counts
                if (mAllMediaFileSize.get(miGroupId) == null) {
                    // Counts add up across the types of a group; for example, types finding 3 and
                    // 5 files give 8.
                    mAllMediaFileSize.put(miGroupId, size);
                } else {
                    int cachedSize = mAllMediaFileSize.get(miGroupId);
                    mAllMediaFileSize.put(miGroupId, size + cachedSize);
                }

                //all files
                if (mAllMediaFileData.get(miGroupId) == null) {
                    // The first finishing type's own list becomes the group's list, and later
                    // types append into it.
                    mAllMediaFileData.put(miGroupId, models);
                } else {
                    List<MediaFileModel> cachedLists = mAllMediaFileData.get(miGroupId);
                    cachedLists.addAll(models);
                    mAllMediaFileData.put(miGroupId, cachedLists);
                }
                // Removed before refreshResult, so the last scanner to finish sees an empty set
                // and triggers the final refresh.
                allTmIds.remove(tmId);
                refreshResult(miGroupId);
            }
        }

        @Override
        public void onTargetScan(MediaFileModel mediaFileModel) {

            // Counts every file, including those past the MAX_CNT samples.
            size++;
            if (models.size() < MAX_CNT) {
                models.add(mediaFileModel);
            }
        }
    }

}
