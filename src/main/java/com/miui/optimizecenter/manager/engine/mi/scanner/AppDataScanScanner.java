/*
 * Runs a disk scan for app data rubbish through the clean engine and reports each usable entry to
 * the listener as an app model. A static flag guarded by a shared lock lets only one instance run
 * at a time: startScan waits while another scan is marked running, then marks itself running and
 * starts the engine. The inner callback reports progress and results. Its cancel, error and finish
 * paths call notifyScanQuit, which clears the flag and wakes one waiting instance.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.HashSet;

import pelmelix.fg.module.cleanV2.CleanManager;
import pelmelix.fg.module.cleanV2.IScanTaskCallBack;
import pelmelix.fg.module.cleanV2.RubbishEntity;
import pelmelix.fg.module.cleanV2.RubbishHolder;

import utils.WhiteListManager;

/**
 * Scans app data rubbish through the Tencent clean engine.
 */
public class AppDataScanScanner extends AbsTencentScanner {

    private static final String TAG = "AppDataScanScanner";

    private Context mContext;

    /**
     * Shared by every instance and read or written only while holding sAppDataScanLock, so a
     * second scanner blocks in startScan until the first one quits.
     */
    private static boolean sIsAppDataScanRunning = false;
    private static Object sAppDataScanLock = new Object();

    /**
     * Set by cancel or by an interrupt during the wait; the callbacks and startScan check it
     * before going on.
     */
    private boolean mIsCanceled = false;
    /**
     * Becomes true on the first directory callback that arrives while not canceled, which tells
     * cancel whether the engine has begun reporting.
     */
    private boolean mIsScanStart = false;
    private int mScanType;
    private AbsTencentScanner.TencentScanListener mScanListener;

    public AppDataScanScanner(CleanManager cleanManager, Context context, int scanType, TencentScanListener listener) {
        super(cleanManager, context, scanType, listener);
        mContext = context;
        mScanType = scanType;
        mScanListener = listener;
    }

    @Override
    public void cancel() {
        // If no directory has been reported yet, the finished notice is sent at once rather than
        // waiting on the engine.
        mIsCanceled = true;
        if (!mIsScanStart) {
            notifyScanFinished();
        }
        Log.d(TAG,"AppDataScanScanner try cancel Scan");
        if (mTmCleanManager != null) {
            mTmCleanManager.cancelScan(2);
        }
    }

    @Override
    public void startScan() {
        // The wait loop rechecks the flag after every wake-up, because notifyScanQuit wakes only
        // one waiter and another instance may take the slot first.
        synchronized (sAppDataScanLock) {
            while (sIsAppDataScanRunning) {
                try {
                    Log.i(TAG,"AppDataScanScanner : " + hashCode() + " wait for appDatascan quit");
                    sAppDataScanLock.wait();

                    Log.i(TAG,"AppDataScanScanner : " + hashCode() + " wake up wait for 500ms");
                    // Pauses 500 ms after being woken, before the flag is checked again.
                    Thread.sleep(500);

                    Log.i(TAG,"AppDataScanScanner : " + hashCode() + " restart");
                } catch (InterruptedException e) {
                    // An interrupt marks this scan canceled but does not leave the loop. The flag is
                    // still checked again, and the cancel is reported once it clears.
                    mIsCanceled = true;
                }
            }

            // The running flag is set whether or not easyScan returns true, so only a later
            // cancel, error or finish callback clears it.
            if ((mTmCleanManager != null) && ! mIsCanceled) {
                HashSet defaultControlSet = new HashSet();
                defaultControlSet.addAll(WhiteListManager.getInstance(mContext).getEasyScanSet());
                boolean startScanRet = mTmCleanManager.easyScan(mScanTaskCallBack, defaultControlSet);
                sIsAppDataScanRunning = true;
                Log.i(TAG,"EasyScanScanner : " + hashCode() + " start scan 4 disk "+" " + startScanRet);
            } else {
                // On cancel, onScanCanceled already calls notifyScanQuit, so the flag is cleared
                // and a waiter woken here, and the next line does it again.
                mScanTaskCallBack.onScanCanceled(null);
                notifyScanQuit();
                Log.i(TAG,"EasyScanScanner : " + hashCode() + " canceled");
            }
        }

        // The type-started notice goes out even when the scan was canceled and no engine call was
        // made.
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(mScanType);
        }

        if ((mTmCleanManager != null) && !mIsCanceled) {
            // The disk scan runs after the lock is released and only if no cancel arrived in the
            // meantime.
            mTmCleanManager.scanDisk(mScanTaskCallBack,null);
        }
    }
    /**
     * One callback object serves both the easy scan and the disk scan, so both report through the
     * same handlers.
     */
    ScanTaskCallBack mScanTaskCallBack = new ScanTaskCallBack();
    class ScanTaskCallBack implements IScanTaskCallBack {

        @Override
        public void onDirectoryChange(String directory, int scanType) {
            if (!mIsCanceled) {
                mIsScanStart = true;
            } else {
                // A directory callback that arrives after cancel repeats the engine cancel
                // request, so a scan that ignored the first request is asked again.
                cancel();
            }
            if (mIsScanStart && mScanListener != null) {
                mScanListener.onScan(mScanTypes,(String)directory);
            }
        }

        @Override
        public void onRubbishFound(RubbishEntity rubbishEntity) {
            // Entries are dropped if they belong to either listed package, have zero size, or have
            // a null or empty package name.
            if (("com.miui.cleaner".equals(rubbishEntity.getPackageName()) || "com.miui.cleanmaster".equals(rubbishEntity.getPackageName())))
            {
                return;
            }
            if (rubbishEntity.getSize() == 0) {
                return;
            }
            if (rubbishEntity.getPackageName()==null || rubbishEntity.getPackageName().isEmpty()) {
                return;
            }
            BaseAppUselessModel appModel = new BaseAppUselessModel();
            appModel.setScanType(2048);
            // The first rubbish key becomes the model path and the target key, so the key list
            // must hold at least one element.
            appModel.setPath((String)rubbishEntity.getRubbishKey().get(0));
            appModel.addFiles(rubbishEntity.getRubbishKey());
            appModel.setDesc(rubbishEntity.getDescription());
            appModel.setPackageName(rubbishEntity.getPackageName());
            appModel.setName(rubbishEntity.getDescription());
            appModel.setSize(rubbishEntity.getSize());
            appModel.setIsSupportWhiteList(true);
            appModel.setIsAdviseDel(rubbishEntity.isSuggest());
            appModel.setIsChecked(rubbishEntity.isSuggest());
            appModel.setAppName(rubbishEntity.getAppName());
            mScanListener.onTargetScan(mScanType,(String)rubbishEntity.getRubbishKey().get(0),appModel);
        }

        @Override
        public void onScanCanceled(RubbishHolder rubbishHolder) {
            Log.i(TAG,"AppDataScanScanner : " + AppDataScanScanner.this.hashCode() + " onScanCanceled");
            // Cancel, error and finish all end with notifyScanFinished and then notifyScanQuit, so
            // the shared slot is released whichever way the scan ends.
            notifyScanFinished();
            notifyScanQuit();
        }

        @Override
        public void onScanError(int i, RubbishHolder rubbishHolder) {
            Log.i(TAG,"AppDataScanScanner : " + AppDataScanScanner.this.hashCode() + " onScanError code: " + i);
            notifyScanFinished();
            notifyScanQuit();
        }

        @Override
        public void onScanFinished(RubbishHolder rubbishHolder) {
            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(mScanType);
                Log.d(TAG,"onScanFinished");
            }
            notifyScanFinished();
            notifyScanQuit();
        }

        @Override
        public void onScanStarted() {
            // A start callback that arrives after cancel asks the engine to cancel again, but the
            // type-started notice is still sent.
            if (mIsCanceled) {
                cancel();
            }
            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(mScanType);
            }
        }
    };

    /**
     * Clears the shared running flag and wakes a single thread blocked in startScan; it must be
     * called on every way a scan ends, or later scanners wait forever.
     */
    private void notifyScanQuit() {
        synchronized (sAppDataScanLock) {
            sIsAppDataScanRunning = false;
            try {
                sAppDataScanLock.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG," : " + hashCode() + " quited");
    }
}
