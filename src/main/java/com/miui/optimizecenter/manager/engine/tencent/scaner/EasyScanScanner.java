/*
 * Runs the SDK's easy scan and turns each junk entry it finds into an item of the cache, residue
 * or ad scan type, keeping only the types in the requested mask. startScan announces the requested
 * types and starts the SDK scan with a copy of the easy-scan white list. The SDK then drives the
 * callback, whose finished, error and canceled events all end in finish. A cancel sets a flag that
 * the callbacks check, and also asks the manager to stop.
 */
package com.miui.optimizecenter.manager.engine.tencent.scaner;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.HashSet;
import java.util.Set;

import pelmelix.fg.module.cleanV2.CleanManager;
import pelmelix.fg.module.cleanV2.IScanTaskCallBack;
import pelmelix.fg.module.cleanV2.RubbishEntity;
import pelmelix.fg.module.cleanV2.RubbishHolder;

import utils.WhiteListManager;

/**
 * The junk scan for cache (1), leftovers of uninstalled apps (2) and ad folders (8) through the
 * SDK's easy scan. Only the types in the mask are reported; each of them gets one
 * onTypeScanStarted and one onTypeScanFinished, then the scanner reports onScanFinished.
 */
public class EasyScanScanner extends AbsTencentScanner {
    private static final String TAG = "EasyScanScanner";
    private static final int[] TYPES = {1, 2, 8};

    /**
     * Set by cancel and read by the SDK callbacks, so it is volatile.
     */
    private volatile boolean mIsCanceled = false;
    private final Object mFinishLock = new Object();
    /**
     * Guarded by mFinishLock, so only the first of several ending paths sends the finish reports.
     */
    private boolean mIsFinished = false;

    public EasyScanScanner(CleanManager cleanManager, Context context, int scanTypes, TencentScanListener listener) {
        super(cleanManager, context, scanTypes, listener);
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            // With a mask of 9 (1 and 8), types 1 and 8 are started and later finished, and type 2
            // is never mentioned.
            for (int type : TYPES) {
                if ((mScanTypes & type) != 0) {
                    mScanListener.onTypeScanStarted(type);
                }
            }
        }
        // Without a manager, or when canceled before starting, the type and scanner finish reports
        // are sent at once.
        if (mTmCleanManager == null || mIsCanceled) {
            finish();
            return;
        }
        Set<String> whiteSet = new HashSet<>(WhiteListManager.getInstance(mContext).getEasyScanSet());
        boolean started = mTmCleanManager.easyScan(mCallBack, whiteSet);
        Log.i(TAG, "EasyScanScanner : " + hashCode() + " start " + started);
        // When the SDK refuses to start, the finish reports are sent here instead of waiting for a
        // callback.
        if (!started) {
            finish();
        }
    }

    @Override
    public void cancel() {
        mIsCanceled = true;
        if (mTmCleanManager != null) {
            mTmCleanManager.cancelScan(1);
        }
    }

    /**
     * Maps the SDK's kind of junk to the scan type it belongs to, 0 for kinds this scanner does
     * not report.
     */
    private static int scanTypeOf(RubbishEntity entity) {
        switch (entity.getRubbishType()) {
            case RubbishEntity.RUBBISH_TYPE_APP_CACHE:
                return 1;
            case RubbishEntity.RUBBISH_TYPE_RESIDUAL:
                return 2;
            case RubbishEntity.RUBBISH_TYPE_AD:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Ends every requested type and the scanner, once.
     */
    private void finish() {
        // Only the flag is set under the lock; the listener is called outside it, so a listener
        // that blocks can't hold up other callers of finish.
        synchronized (mFinishLock) {
            if (mIsFinished) {
                return;
            }
            mIsFinished = true;
        }
        if (mScanListener != null) {
            for (int type : TYPES) {
                if ((mScanTypes & type) != 0) {
                    mScanListener.onTypeScanFinished(type);
                }
            }
        }
        notifyScanFinished();
    }

    private final IScanTaskCallBack mCallBack = new IScanTaskCallBack() {
        @Override
        public void onScanStarted() {
            // Repeats the cancel request once the SDK is running, which covers a cancel that came
            // before the scan started.
            if (mIsCanceled) {
                cancel();
            }
        }

        @Override
        public void onDirectoryChange(String directory, int scanType) {
            if (mIsCanceled) {
                cancel();
                return;
            }
            if (mScanListener != null) {
                // Progress is reported with the whole requested mask rather than with a single
                // type.
                mScanListener.onScan(mScanTypes, directory);
            }
        }

        @Override
        public void onRubbishFound(RubbishEntity entity) {
            int type = scanTypeOf(entity);
            if (type == 0 || (mScanTypes & type) == 0 || mIsCanceled || mScanListener == null) {
                return;
            }
            // An entry without paths has nothing to delete and is dropped; the first path names
            // the item, and all paths become its files.
            if (entity.getRubbishKey() == null || entity.getRubbishKey().isEmpty()) {
                return;
            }
            String path = entity.getRubbishKey().get(0);
            BaseAppUselessModel model = new BaseAppUselessModel();
            model.setScanType(type);
            model.setPath(path);
            model.addFiles(entity.getRubbishKey());
            model.setPackageName(entity.getPackageName());
            model.setAppName(entity.getAppName());
            // Cache items are named by the SDK's description; other types use the app name when
            // there is one.
            model.setName(type == 1 || entity.getAppName() == null ? entity.getDescription() : entity.getAppName());
            model.setDesc(entity.getDescription());
            model.setCleanTips(entity.getmCleanTips());
            model.setSize(entity.getSize());
            model.setIsAdviseDel(entity.isSuggest());
            model.setIsSupportWhiteList(true);
            // The size report comes before the item report for the same path.
            mScanListener.onTargetScanFileSize(type, path, entity.getSize(), -1, entity.isSuggest());
            mScanListener.onTargetScan(type, path, model);
        }

        @Override
        public void onScanFinished(RubbishHolder rubbishHolder) {
            finish();
        }

        @Override
        public void onScanError(int errorCode, RubbishHolder rubbishHolder) {
            Log.i(TAG, "EasyScanScanner : " + EasyScanScanner.this.hashCode() + " onScanError " + errorCode);
            finish();
        }

        @Override
        public void onScanCanceled(RubbishHolder rubbishHolder) {
            finish();
        }
    };
}
