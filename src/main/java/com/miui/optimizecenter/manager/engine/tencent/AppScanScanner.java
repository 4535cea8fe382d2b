/*
 * Runs a junk scan for one package through CleanManager.scan4app and turns the engine's callbacks
 * into size updates and UselessFileModel results for a TencentScanListener. A static lock and
 * running flag let only one such scan run at a time across all instances: startScan waits while
 * the flag is set, and each terminal callback clears it and wakes one waiter through
 * notifyScanQuit. The constructor picks the callback by scan type: GlobalTmScanCallBack for 32768
 * and 65536 groups entities by group id, while TMScanCallBack for every other type reports
 * suggested entities one by one and folds the rest into four per-file-type models. Both callbacks
 * send running totals from onRubbishFound and emit their collected models from the final
 * RubbishHolder. mIsCanceled and mIsScanStart are shared between cancel, startScan and the
 * callbacks.
 */
package com.miui.optimizecenter.manager.engine.tencent;

import app.clean.cache.CleanTypeMap;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pelmelix.fg.module.cleanV2.CleanManager;
import pelmelix.fg.module.cleanV2.IScanTaskCallBack;
import pelmelix.fg.module.cleanV2.RubbishEntity;
import pelmelix.fg.module.cleanV2.RubbishHolder;

/**
 * 扫描指定应用的垃圾信息
 */
public class AppScanScanner extends AbsTencentScanner {
    private static final String TAG = "TencentEngine";
    /**
     * Monitor shared by every instance; guards sIsAppScanRunning and carries the wait/notify
     * hand-off between successive scans.
     */
    private static Object sAppScanLock = new Object();
    /**
     * Set from scan4app's return value inside startScan and cleared only in notifyScanQuit, always
     * under sAppScanLock.
     */
    private static boolean sIsAppScanRunning = false;
    /**
     * Fixed in the constructor from the scan type and passed to scan4app, so engine events reach
     * the matching inner class.
     */
    private IScanTaskCallBack mTMScanCallBack;
    /**
     * Set by cancel or by an interrupt while waiting; it blocks the scan4app call and changes how
     * the callbacks react.
     */
    private boolean mIsCanceled = false;
    /**
     * Becomes true on the first onDirectoryChange that arrives before a cancel; it decides whether
     * cancel reports the finish itself and whether onScanCanceled analyses the holder.
     */
    private boolean mIsScanStart = false;
    private String mPackageName;
    private Set<String> mPackageNameSet = new HashSet<>();
    private int mFlags = 0;

    /**
     * Chains through the five-argument constructor, so the callback is already chosen before flags
     * is stored.
     */
    public AppScanScanner(CleanManager tmClean, Context context, int scanTypes, String appPackage,
            TencentScanListener scanListener, int flags) {
        this(tmClean, context, scanTypes, appPackage, scanListener);
        this.mFlags = flags;
    }

    /**
     * A null array becomes an empty one rather than null, so getBestGroupId returns -1 and
     * getSecondGroupId returns 0 without any null check of their own.
     */
    private int[] IntegerToInt(Integer[] integers) {
        int[] intArray = new int[0];
        if (null != integers) {
            intArray = new int[integers.length];
            for (int i = 0; i < integers.length; i++) {
                intArray[i] = integers[i];
            }
        }
        return intArray;
    }

    /**
     * Returns the largest id, or -1 when the array is null or empty; for example {1001, 2002}
     * gives 2002.
     */
    private int getBestGroupId(int[] groupIds) {
        int bestGroupId = -1;
        if (groupIds != null) {
            for (int groupId : groupIds) {
                if (bestGroupId < groupId) {
                    bestGroupId = groupId;
                }
            }
        }
        return bestGroupId;
    }

    /**
     * Runs under the same lock startScan waits on, as Object.notify requires, and wakes one
     * waiting scanner, which then re-checks the flag in its loop.
     */
    private void notifyScanQuit() {
        synchronized (sAppScanLock) {
            sIsAppScanRunning = false;
            try {
                sAppScanLock.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, " : " + hashCode() + " quited");
    }

    @Override
    public void cancel() {
        mIsCanceled = true;

        // Before any directory callback, the listener would otherwise not hear about the end, so
        // the finish is reported here at once.
        if (!mIsScanStart) {
            notifyScanFinished();
        }
        Log.d(TAG, "AppScanScanner try cancel Scan");
        // Also asks the engine to stop; the resulting onScanCanceled then analyses and finishes as
        // usual.
        if (mTmCleanManager != null) {
            mTmCleanManager.cancelScan(2);
        }
    }

    @Override
    public void startScan() {
        synchronized (sAppScanLock) {
            // A while loop rather than an if, because a woken thread must re-check the flag in
            // case another scanner took the slot first.
            while (sIsAppScanRunning) {
                try {
                    Log.i(TAG, "AppScanScanner : " + hashCode() + " wait for app scan quit");

                    sAppScanLock.wait();

                    Log.i(TAG, "AppScanScanner : " + hashCode() + " wake up wait for 500ms");

                    // The 500 ms pause happens while this thread still holds the lock, so no other
                    // scanner can start during it.
                    Thread.sleep(500);
                    Log.i(TAG, "AppScanScanner : " + hashCode() + " restart");
                } catch (InterruptedException ie) {
                    // An interrupt counts as a cancel. If another scan still holds the slot, only
                    // the finish is reported; otherwise the loop ends and the code below reports a
                    // cancel.
                    mIsCanceled = true;
                    if (sIsAppScanRunning) {
                        notifyScanFinished();
                        return;
                    }
                }
            }

            if (mTmCleanManager != null && !mIsCanceled) {
                // scan4app's boolean result becomes the global running flag; false means no scan
                // started and no terminal callback will release the slot.
                sIsAppScanRunning = mTmCleanManager.scan4app(mPackageName, mTMScanCallBack);

                Log.i(TAG, "AppScanScanner : " + hashCode() + " start scan 4 app  " + sIsAppScanRunning);
            }

            // Covers a cancel before starting, a null manager and a refused scan4app. The callback
            // is sent a null holder, which both analyseRubbishHolder methods ignore, and the slot
            // is released.
            if (!sIsAppScanRunning) {
                mTMScanCallBack.onScanCanceled(null);
                notifyScanQuit();
                Log.i(TAG, "AppScanScanner : " + hashCode() + " canceled");
            }
        }
    }

    /**
     * Only swaps the last two arguments to reach the constructor that does the setup.
     */
    public AppScanScanner(CleanManager tmClean, Context context, int scanTypes,
                          String appPackage, TencentScanListener scanListener) {
        this(tmClean, context, scanTypes, scanListener, appPackage);
    }

    public AppScanScanner(CleanManager tmClean, Context context, int scanTypes,
                          TencentScanListener scanListener, String appPackage) {
        super(tmClean, context, scanTypes, scanListener);
        // These two scan types match isWhatsAppScan and isFbScan in GlobalTmScanCallBack; every
        // other type uses TMScanCallBack.
        if (mScanTypes == 32768 || mScanTypes == 65536) {
            mTMScanCallBack = new GlobalTmScanCallBack();
        } else {
            mTMScanCallBack = new TMScanCallBack();
        }
        mPackageName = appPackage;
    }

    /**
     * Callback for the two global scan types: onRubbishFound sends live group totals, and the
     * terminal callbacks build one model per child group id from the holder.
     */
    private class GlobalTmScanCallBack implements IScanTaskCallBack {
        /**
         * Running size per second-level group id, summed per group in onRubbishFound.
         */
        private SparseArray<Long> mRubbishSizeArray = new SparseArray<>();
        /**
         * Keyed by child id; filled by classifyRubbish and sent to the listener at the end of
         * analyseRubbishHolder.
         */
        private SparseArray<UselessFileModel> mDataModels = new SparseArray<>();
        /**
         * Running size per first rubbish path for cache entities that belong to no supported
         * group.
         */
        private HashMap<String, Long> mFbCacheFile = new HashMap<>();

        /**
         * An entity with no group ids at all counts as cache only when the engine also marks it as
         * suggested.
         */
        public boolean isCacheFile(RubbishEntity entity) {
            return entity.getmGroupIds() == null && entity.isSuggest();
        }

        private void classifyRubbish(RubbishEntity entity) {
            if (entity == null) {
                return;
            }
            if (entity.getRubbishKey() == null || entity.getRubbishKey().size() == 0) {
                return;
            }

            // Example: ids {3002, 3001} give best group 3002, which passes the support check, and
            // child id 3001 from getSecondGroupId.
            int[] groupIds = IntegerToInt(entity.getmGroupIds());
            boolean isCacheFile = isCacheFile(entity);
            int groupId = getBestGroupId(groupIds);
            // A cache entity has a null id array, so its best id is -1; it is given the app's
            // group for the current scan type and so can pass the check below.
            if (groupId == -1 && isCacheFile) {
                if (isFbScan()) {
                    groupId = 3002;
                } else if (isWhatsAppScan()) {
                    groupId = 4002;
                }
            }

            // Only groups 3002 and 4002 are kept; entities of other groups are dropped from the
            // final models.
            boolean isFbUnInstall = isSupportApp(groupId);
            if (!isFbUnInstall) {
                return;
            }

            // cache files without group ids are collected under the fixed child id 999
            int childId = 999;
            if (!isCacheFile) {
                childId = getSecondGroupId(groupIds);
            }
            // The child id must map to a group type in CleanTypeMap; an unmapped id discards the
            // entity.
            int groupType = CleanTypeMap.getGroupOfType(childId);
            if (groupType == -1) {
                return;
            }

            // The first entity for a child id creates the model and sets its description; later
            // ones only add size and file paths.
            UselessFileModel dataModel = mDataModels.get(childId);
            if (dataModel == null) {
                dataModel = UselessFileModel.Companion.create(mScanTypes, childId, groupType);
                dataModel.setDesc(entity.getDescription());
                mDataModels.put(childId, dataModel);
            }

            dataModel.setSize(dataModel.getSize() + entity.getSize());
            dataModel.addFiles(entity.getRubbishKey());
        }

        private void analyseRubbishHolder(RubbishHolder rubbishHolder) {
            if (rubbishHolder == null || mScanListener == null) {
                return;
            }

            // Each map's values are copied to a list before the loop, and all three maps go
            // through the same classification.
            Map<String, RubbishEntity> mInstallRubbishMap = rubbishHolder.getmInstallRubbishes();
            if (mInstallRubbishMap != null) {
                List<RubbishEntity> list = new ArrayList<RubbishEntity>(mInstallRubbishMap.values());
                for (RubbishEntity entity : list) {
                    classifyRubbish(entity);
                }
            }

            Map<String, RubbishEntity> mUnInstallRubbishes = rubbishHolder.getmUnInstallRubbishes();
            if (mUnInstallRubbishes != null) {
                List<RubbishEntity> list = new ArrayList<RubbishEntity>(mUnInstallRubbishes.values());
                for (RubbishEntity entity : list) {
                    classifyRubbish(entity);
                }
            }

            Map<String, RubbishEntity> mSystemRubbishes = rubbishHolder.getmSystemRubbishes();
            if (mSystemRubbishes != null) {
                List<RubbishEntity> list = new ArrayList<RubbishEntity>(mSystemRubbishes.values());
                for (RubbishEntity entity : list) {
                    classifyRubbish(entity);
                }
            }

            // Reports every model collected for the scan, including models from earlier calls,
            // since mDataModels is never cleared.
            int size = mDataModels.size();
            for (int i = 0; i < size; i++) {
                UselessFileModel model = mDataModels.valueAt(i);
                if (model != null) {
                    mScanListener.onTargetScan(mScanTypes, model.getPath(), model);
                }
            }
        }

        /**
         * Returns the smallest id, or 0 for an empty array; for example {3002, 3001} gives 3001.
         */
        public int getSecondGroupId(int[] groupIds) {
            int childGroupId = groupIds.length > 0 ? groupIds[0] : 0;
            for (int i = 1; i < groupIds.length; i++) {
                if (childGroupId > groupIds[i]) {
                    childGroupId = groupIds[i];
                }
            }

            return childGroupId;
        }

        public boolean isWhatsAppScan() {
            return mScanTypes == 32768;
        }

        public boolean isFbScan() {
            return mScanTypes == 65536;
        }

        /**
         * True for both scan types that select this callback in the constructor.
         */
        public boolean isSupportScan() {
            return mScanTypes == 32768
                    || isFbScan();
        }

        public boolean isSupportApp(int groupId) {
            return groupId == 3002
                    || groupId == 4002;
        }

        /**
         * After a cancel, each directory event issues cancel again; progress paths reach the
         * listener only once the scan has started.
         */
        @Override
        public void onDirectoryChange(String path, int type) {
            if (!mIsCanceled) {
                mIsScanStart = true;
            } else {
                cancel();
            }
            if (mIsScanStart && mScanListener != null) {
                mScanListener.onScan(mScanTypes, path);
            }
        }

        /**
         * Reports running totals while the scan is in progress; the final models come later from
         * analyseRubbishHolder.
         */
        @Override
        public void onRubbishFound(RubbishEntity rubbishEntity) {
            if (rubbishEntity == null || mScanListener == null) {
                return;
            }

            if (!isSupportScan()) {
                return;
            }

            List<String> rubbishKeyList = rubbishEntity.getRubbishKey();
            if (rubbishKeyList == null || rubbishKeyList.size() <= 0) {
                return;
            }

            String pathKey = rubbishKeyList.get(0);
            int[] groupIds = IntegerToInt(rubbishEntity.getmGroupIds());

            final int groupId = getBestGroupId(groupIds);

            // Unlike classifyRubbish, the group is not remapped here, so a cache entity with no
            // ids reaches the cache branch.
            if (!isSupportApp(groupId)) {
                // Sizes add up per first path under group type 3009; two entities on the same path
                // of 100 and 50 bytes report 100, then 150. Non-cache entities of other groups are
                // ignored.
                if (isCacheFile(rubbishEntity)) {
                    if (!mFbCacheFile.containsKey(pathKey)) {
                        mFbCacheFile.put(pathKey, 0L);
                    }

                    Long size = mFbCacheFile.get(pathKey);
                    size = size + rubbishEntity.getSize();
                    mFbCacheFile.put(pathKey, size);
                    mScanListener.onTargetScanFileSize(mScanTypes, pathKey,
                            size, 3009, rubbishEntity.isSuggest());
                }
                return;
            }

            int secondGroupId = getSecondGroupId(groupIds);
            int groupType = CleanTypeMap.getGroupOfType(secondGroupId);
            if (groupType == -1) {
                return;
            }

            // The size is added to this second-level id's running total, which is kept apart from
            // the totals of other ids.
            Long childSize = mRubbishSizeArray.get(secondGroupId) == null ? 0 : mRubbishSizeArray.get(secondGroupId);
            childSize = childSize + rubbishEntity.getSize();
            mRubbishSizeArray.put(secondGroupId, childSize);

            // The group total sums every type CleanTypeMap lists for the group; with 200 stored
            // for one type and 300 for another, a new entity of 50 on the first reports 550.
            Long totalSize = 0L;
            List<Integer> allSecondGroupId = CleanTypeMap.getTypesOfGroup(groupType);
            for (Integer id : allSecondGroupId) {
                totalSize = totalSize + (mRubbishSizeArray.get(id) == null ? 0 : mRubbishSizeArray.get(id));
            }

            mScanListener.onTargetScanFileSize(mScanTypes, pathKey, totalSize, groupType, rubbishEntity.isSuggest());
        }

        /**
         * Holder contents are analysed only if a directory callback arrived first; after that the
         * finish is reported and then the global slot is released.
         */
        @Override
        public void onScanCanceled(RubbishHolder rubbishHolder) {
            if (mIsScanStart) {
                analyseRubbishHolder(rubbishHolder);
            }

            Log.i(TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanCanceled");

            notifyScanFinished();
            notifyScanQuit();
        }

        /**
         * A failure still yields whatever the holder collected, unless the user had already
         * canceled.
         */
        @Override
        public void onScanError(int errorCode, RubbishHolder rubbishHolder) {
            if (!mIsCanceled) {
                analyseRubbishHolder(rubbishHolder);
            }

            Log.i(TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanError code: " + errorCode);

            notifyScanFinished();
            notifyScanQuit();
        }

        /**
         * Always analyses the holder, then reports the finish and releases the slot in the same
         * order as the other terminal callbacks.
         */
        @Override
        public void onScanFinished(RubbishHolder rubbishHolder) {
            analyseRubbishHolder(rubbishHolder);

            Log.i(TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanFinished");

            notifyScanFinished();
            notifyScanQuit();
        }

        /**
         * A cancel that came before the engine started is sent on to the manager here.
         */
        @Override
        public void onScanStarted() {
            Log.i(TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanStarted");

            if (mIsCanceled) {
                cancel();
            }

            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(mScanTypes);
            }
        }
    }

    /**
     * Callback for all other scan types: a suggested entity becomes its own model and others merge
     * into one model per media type, using group ids 1001, 1002 and 1003.
     */
    private class TMScanCallBack implements IScanTaskCallBack {
        /**
         * Engine group ids; these four all map to the 1002 group, and any other id maps to 1001.
         */
        public static final int GROUP_TYPE_CACHE = 1001;
        public static final int GROUP_TYPE_CHAT = 1002;
        public static final int GROUP_QQ_TYPE_CACHE = 2001;
        public static final int GROUP_QQ_TYPE_CHAT = 2002;

        /**
         * Values compared with the entity's getmFileType; the exportable kinds are treated as
         * plain picture and video.
         */
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_PIC = 1;
        public static final int TYPE_VIDEO = 2;
        public static final int TYPE_AUDIO = 3;
        public static final int TYPE_EXPORTABLE_PIC = 4;
        public static final int TYPE_EXPORTABLE_VIDEO = 5;

        /**
         * Created lazily for non-suggested entities, one per media kind, and sent at the end of
         * analyseRubbishHolder.
         */
        private UselessFileModel mChatAudioModel;
        private UselessFileModel mChatOtherModel;
        private UselessFileModel mChatImageModel;
        private UselessFileModel mChatVideoModel;

        /**
         * Running totals reported from onRubbishFound: mCacheSize for group 1002, mNormalSize for
         * 1001 and mChatSize for 1003.
         */
        private long mChatSize = 0;
        private long mCacheSize = 0;
        private long mNormalSize = 0;

        public TMScanCallBack() {

        }

        /**
         * Suggested entities reach the listener inside classifyRubbish; the four aggregates are
         * sent only after every map is processed.
         */
        private void analyseRubbishHolder(RubbishHolder rubbishHolder) {
            if (rubbishHolder != null) {
                if (mScanListener != null) {
                    Map<String, RubbishEntity> mInstallRubbishMap = rubbishHolder.getmInstallRubbishes();
                    if (mInstallRubbishMap != null) {
                        List<RubbishEntity> list = new ArrayList<RubbishEntity>(mInstallRubbishMap.values());
                        for (RubbishEntity entity : list) {
                            classifyRubbish(entity);
                        }
                    }

                    Map<String, RubbishEntity> mUnInstallRubbishes = rubbishHolder.getmUnInstallRubbishes();
                    if (mUnInstallRubbishes != null) {
                        List<RubbishEntity> list = new ArrayList<RubbishEntity>(mUnInstallRubbishes.values());
                        for (RubbishEntity entity : list) {
                            classifyRubbish(entity);
                        }
                    }

                    Map<String, RubbishEntity> mSystemRubbishes = rubbishHolder.getmSystemRubbishes();
                    if (mSystemRubbishes != null) {
                        List<RubbishEntity> list = new ArrayList<RubbishEntity>(mSystemRubbishes.values());
                        for (RubbishEntity entity : list) {
                            classifyRubbish(entity);
                        }
                    }
                }

                if (mScanListener != null) {
                    if (mChatAudioModel != null) {
                        mScanListener.onTargetScan(mScanTypes, mChatAudioModel.getPath(), mChatAudioModel);
                    }

                    if (mChatOtherModel != null) {
                        mScanListener.onTargetScan(mScanTypes, mChatOtherModel.getPath(), mChatOtherModel);
                    }

                    if (mChatImageModel != null) {
                        mScanListener.onTargetScan(mScanTypes, mChatImageModel.getPath(), mChatImageModel);
                    }

                    if (mChatVideoModel != null) {
                        mScanListener.onTargetScan(mScanTypes, mChatVideoModel.getPath(), mChatVideoModel);
                    }
                }


            }
        }

        /**
         * rubbishEntity must be non-null, since its keys are read before any check.
         */
        public void classifyRubbish(RubbishEntity rubbishEntity) {
            if (rubbishEntity.getRubbishKey() == null || rubbishEntity.getRubbishKey().size() == 0) {
                return;
            }

            int groupId = getBestGroupId(IntegerToInt(rubbishEntity.getmGroupIds()));

            // Suggested entities are sent at once as standalone models, checked by default because
            // isAdviseDel copies isSuggest.
            if (rubbishEntity.isSuggest()) {
                UselessFileModel uselessFileModel = new UselessFileModel();
                uselessFileModel.setScanType(mScanTypes);
                uselessFileModel.addFiles(rubbishEntity.getRubbishKey());
                uselessFileModel.setPath(rubbishEntity.getRubbishKey().get(0));
                uselessFileModel.setDesc(rubbishEntity.getmCleanTips());
                uselessFileModel.setName(rubbishEntity.getDescription());
                // A zero size is stored as 1, and the first rubbish key becomes the model's path.
                uselessFileModel.setSize(rubbishEntity.getSize() == 0 ? 1 : rubbishEntity.getSize());
                uselessFileModel.setIsAdviseDel(rubbishEntity.isSuggest());
                switch (rubbishEntity.getmFileType()) {
                    case TYPE_NORMAL:
                        uselessFileModel.setFileType(0);
                        break;
                    case TYPE_PIC:
                        uselessFileModel.setFileType(1);
                        break;
                    case TYPE_AUDIO:
                        uselessFileModel.setFileType(3);
                        break;
                    case TYPE_VIDEO:
                        uselessFileModel.setFileType(2);
                        break;
                    case TYPE_EXPORTABLE_PIC:
                        uselessFileModel.setFileType(1);
                        break;
                    case TYPE_EXPORTABLE_VIDEO:
                        uselessFileModel.setFileType(2);
                        break;
                }
                uselessFileModel.setIsChecked(uselessFileModel.isAdviseDel());
                // Example: best group 2001 gives group 1002, while 5000, or -1 for no ids, gives
                // 1001.
                if (groupId == GROUP_TYPE_CACHE || groupId == GROUP_TYPE_CHAT
                        || groupId == GROUP_QQ_TYPE_CACHE || groupId == GROUP_QQ_TYPE_CHAT) {
                    uselessFileModel.setGroupId(GROUP_TYPE_CHAT);
                } else {
                    uselessFileModel.setGroupId(GROUP_TYPE_CACHE);
                }
                if (mScanListener != null) {
                    mScanListener.onTargetScan(mScanTypes, uselessFileModel.getPath(), uselessFileModel);
                }
            } else {
                // Non-suggested entities are grouped by file type into shared models under group
                // 1003; types outside the six constants leave childRubbishModel null and are
                // skipped.
                Resources res = mContext.getResources();

                BaseAppUselessModel childRubbishModel = null;
                switch (rubbishEntity.getmFileType()) {
                    case TYPE_NORMAL:
                        if (mChatOtherModel == null) {
                            mChatOtherModel = new UselessFileModel();
                            mChatOtherModel.setScanType(mScanTypes);
                            mChatOtherModel.setName(res.getString(R.string.scan_file_name_chat_app_other));
                            mChatOtherModel.setSize(0);
                            mChatOtherModel.setIsAdviseDel(false);
                            mChatOtherModel.setFileType(0);
                            mChatOtherModel.setGroupId(GROUP_TYPE_CHAT + 1);
                        }
                        childRubbishModel = mChatOtherModel;

                        break;
                    case TYPE_PIC:
                    case TYPE_EXPORTABLE_PIC:

                        if (mChatImageModel == null) {
                            mChatImageModel = new UselessFileModel();
                            mChatImageModel.setScanType(mScanTypes);
                            mChatImageModel.setName(res.getString(R.string.scan_file_name_chat_app_image));
                            mChatImageModel.setSize(0);
                            mChatImageModel.setIsAdviseDel(false);
                            mChatImageModel.setFileType(1);
                            mChatImageModel.setGroupId(GROUP_TYPE_CHAT + 1);
                        }
                        childRubbishModel = mChatImageModel;

                        break;
                    case TYPE_AUDIO:

                        if (mChatAudioModel == null) {
                            mChatAudioModel = new UselessFileModel();
                            mChatAudioModel.setScanType(mScanTypes);
                            mChatAudioModel.setName(res.getString(R.string.scan_file_name_chat_app_audio));
                            mChatAudioModel.setSize(0);
                            mChatAudioModel.setIsAdviseDel(false);
                            mChatAudioModel.setFileType(3);
                            mChatAudioModel.setGroupId(GROUP_TYPE_CHAT + 1);
                        }
                        childRubbishModel = mChatAudioModel;

                        break;
                    case TYPE_VIDEO:
                    case TYPE_EXPORTABLE_VIDEO:

                        if (mChatVideoModel == null) {
                            mChatVideoModel = new UselessFileModel();
                            mChatVideoModel.setScanType(mScanTypes);
                            mChatVideoModel.setName(res.getString(R.string.scan_file_name_chat_app_video));
                            mChatVideoModel.setSize(0);
                            mChatVideoModel.setIsAdviseDel(false);
                            mChatVideoModel.setFileType(2);
                            mChatVideoModel.setGroupId(GROUP_TYPE_CHAT + 1);
                        }
                        childRubbishModel = mChatVideoModel;

                        break;
                }
                // Each merged entity adds its size and paths to its media model, so a model's size
                // is the sum of its members.
                if (childRubbishModel != null) {
                    childRubbishModel.setSize(childRubbishModel.getSize() + rubbishEntity.getSize());
                    childRubbishModel.addFiles(rubbishEntity.getRubbishKey());
                }
            }

        }

        /**
         * Same start and cancel handling as in the other callback: the first event before a cancel
         * marks the scan as started.
         */
        @Override
        public void onDirectoryChange(String path, int type) {
            if (!mIsCanceled) {
                mIsScanStart = true;
            } else {
                cancel();
            }

            if (mIsScanStart && mScanListener != null) {
                mScanListener.onScan(mScanTypes, path);
            }
        }

        /**
         * The entity must be non-null. Its totals follow the same suggested and group split as
         * classifyRubbish.
         */
        @Override
        public void onRubbishFound(RubbishEntity rubbishEntity) {
            List<String> rubbishKeyList = rubbishEntity.getRubbishKey();
            if (rubbishKeyList == null || rubbishKeyList.size() <= 0) {
                return;
            }

            String realPath = rubbishKeyList.get(0);
            if (mScanListener == null) {
                return;
            }

            int groupId = getBestGroupId(IntegerToInt(rubbishEntity.getmGroupIds()));

            // Example: suggested entities of 100 in group 1001 and then 40 in group 7 report 100
            // under 1002 and then 40 under 1001.
            if (rubbishEntity.isSuggest()) {
                if (groupId == GROUP_TYPE_CACHE || groupId == GROUP_TYPE_CHAT
                        || groupId == GROUP_QQ_TYPE_CACHE || groupId == GROUP_QQ_TYPE_CHAT) {
                    mCacheSize = mCacheSize + (rubbishEntity.getSize());
                    mScanListener.onTargetScanFileSize(mScanTypes, realPath, mCacheSize,
                            GROUP_TYPE_CHAT, rubbishEntity.isSuggest());
                } else {
                    mNormalSize = mNormalSize + rubbishEntity.getSize();
                    mScanListener.onTargetScanFileSize(mScanTypes, realPath, mNormalSize,
                            GROUP_TYPE_CACHE, rubbishEntity.isSuggest());
                }
            } else {
                // Non-suggested sizes all go into one total under group 1003, whatever their file
                // type.
                mChatSize = mChatSize + rubbishEntity.getSize();
                mScanListener.onTargetScanFileSize(mScanTypes, realPath, mChatSize,
                        GROUP_TYPE_CHAT + 1, rubbishEntity.isSuggest());
            }
        }

        /**
         * Analyses only after the scan has started, then reports the finish and releases the
         * global slot.
         */
        @Override
        public void onScanCanceled(RubbishHolder rubbishHolder) {
            if (mIsScanStart) {
                analyseRubbishHolder(rubbishHolder);
            }

            Log.i(TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanCanceled");

            notifyScanFinished();
            notifyScanQuit();
        }

        /**
         * Keeps what the holder collected unless a cancel was requested, then finishes and
         * releases the slot.
         */
        @Override
        public void onScanError(int errorCode, RubbishHolder rubbishHolder) {
            if (!mIsCanceled) {
                analyseRubbishHolder(rubbishHolder);
            }

            Log.i(TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanError code: " + errorCode);

            notifyScanFinished();
            notifyScanQuit();
        }

        /**
         * Always analyses the holder before reporting the finish and freeing the slot for a
         * waiting scanner.
         */
        @Override
        public void onScanFinished(RubbishHolder rubbishHolder) {
            analyseRubbishHolder(rubbishHolder);

            Log.i(TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanFinished");

            notifyScanFinished();
            notifyScanQuit();
        }

        /**
         * Forwards an early cancel to the engine, then tells the listener this scan type has
         * started.
         */
        @Override
        public void onScanStarted() {
            Log.i(TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanStarted");

            if (mIsCanceled) {
                cancel();
            }

            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(mScanTypes);
            }
        }
    }
}
