/*
 * Holds what every scanner run on the cleaning SDK's manager shares: the manager, a context, the
 * bit mask of requested scan types and the listener. run only calls startScan, so a scanner can be
 * handed to a thread or an executor; cancel is left to each subclass.
 */
package com.miui.optimizecenter.manager.engine.tencent.scaner;

import android.content.Context;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import pelmelix.fg.module.cleanV2.CleanManager;

/**
 * Base of the scanners TencentEngine runs on the cleaning SDK's manager. Each scanner runs as a
 * task and must report onScanFinished exactly once, because the engine counts those reports.
 */
public abstract class AbsTencentScanner implements Runnable {

    protected CleanManager mTmCleanManager;
    protected Context mContext;
    /**
     * A bit mask of scan types, tested with & against single type values such as 1, 2 or 8.
     */
    protected int mScanTypes;
    protected TencentScanListener mScanListener;

    public AbsTencentScanner(CleanManager cleanManager, Context context, int scanTypes, TencentScanListener listener) {
        mTmCleanManager = cleanManager;
        mContext = context;
        mScanTypes = scanTypes;
        mScanListener = listener;
    }

    public abstract void startScan();

    public abstract void cancel();

    /**
     * A null listener makes this a no-op.
     */
    protected void notifyScanFinished() {
        if (mScanListener != null) {
            mScanListener.onScanFinished();
        }
    }

    @Override
    public void run() {
        startScan();
    }

    public interface TencentScanListener {
        void onTypeScanStarted(int type);

        void onScan(int type, String path);

        void onTypeScanFinished(int type);

        /**
         * This scanner has ended, normally or not.
         */
        void onScanFinished();

        void onTargetScan(int type, String path, BaseAppUselessModel model);

        void onTargetScanFileSize(int type, String path, long size, int value, boolean isAdvisedDelete);
    }
}
