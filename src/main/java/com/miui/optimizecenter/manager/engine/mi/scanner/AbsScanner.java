/*
 * Base for scanner tasks that run on an executor: run simply calls the subclass's startScan, and
 * results flow back through the ScanListener given at construction. Cancellation is cooperative,
 * since cancelScan only sets a flag that subclasses must check. The protected notify helpers send
 * per-type start and finish events and skip them when no listener is set.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

/**
 * 扫描器的基类
 */
public abstract class AbsScanner implements Runnable {
    // 扫描的类型
    protected int mScanType;
    // 是否被取消
    protected boolean mIsCanceled = false;
    // 通知上层的listener
    protected ScanListener mScanListener;
    // 上下文
    private final Context mContext;

    public AbsScanner(Context context, ScanListener engineScanListener) {
        mContext = context;
        mScanListener = engineScanListener;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Callbacks from a scanner to its engine; onProgress and onTargetScan2 default to doing
     * nothing, so implementers may leave them out.
     */
    public interface ScanListener {

        void onTypeScanStarted(int type);

        boolean onScan(int type, String path);

        /**
         * 扫描进度
         */
        default void onProgress(int type, int percent) {

        }

        void onTypeScanFinished(int type);

        void onTargetScan(int scanType, String path, BaseAppUselessModel uselessFt);

        /**
         * 扫描文件大小
         */
        void onTargetScanFileSize(AbsEngine engine, int scanType, String path, long fileSize, int percent, boolean isCanUninstall);

        default void onTargetScan2(int i, String s, BaseAppUselessModel baseAppUselessModel){

        }
    }

    /**
     * 由子类实现具体的扫描
     */
    public abstract void startScan();

    /**
     * 继承Runnable接口
     */
    @Override
    public void run() {
        // Lets a scanner be posted directly to a background runner, which executes the whole scan
        // on that thread.
        startScan();
    }

    /**
     * 取消扫描任务
     */
    public void cancelScan() {
        // Does not interrupt a running scan; it takes effect only where the subclass reads
        // mIsCanceled.
        mIsCanceled = true;
    }

    /**
     * MiEngine counts each call of this toward its completion total.
     */
    protected void notifyScanFinished(int type) {
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(type);
        }
    }


    protected void notifyScanStart(int type) {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(type);
        }
    }
}
