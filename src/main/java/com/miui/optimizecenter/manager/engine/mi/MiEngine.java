/*
 * Runs the MI engine's scan by turning each requested scan type in a ScanRangeSet into a scanner
 * task on the shared background IO runner, then relaying scanner callbacks to the engine-level
 * listener. Every scanner reports through one shared MyScanListener, which tags results with this
 * engine, fills in app names for some types, and stops forwarding once the scan is canceled. An
 * atomic count of finished types is compared with the number of requested types to detect
 * completion. A lock-guarded flag lets the final finished or canceled callback fire at most once,
 * whether it comes from the last scanner or from cancelScan.
 */
package com.miui.optimizecenter.manager.engine.mi;

import appclean.AppCleanPaths;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.mi.scanner.AbsScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.AdditonDirScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.ApkScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.AppCleanScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.EmptyDirScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.InstallAppScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.LargeFileScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.MemoryScannerV2;
import com.miui.optimizecenter.manager.engine.mi.scanner.SystemCacheScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.VideoScanner;
import com.miui.optimizecenter.manager.models.AppLabelCache;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.scan.ScanRangeSet;

import app.cleanup.BackgroundTaskRunner;

/**
 * MI 扫描引擎
 */
public class MiEngine extends AbsEngine {
    /**
     * These repeat the AbsEngine constants of the same names with equal values; CHECK_FAILED
     * exists only here.
     */
    public static final int UPDATE_TYPE_SUCCESS = 0;
    public static final int UPDATE_TYPE_CHECK_FAILED = 1;
    public static final int UPDATE_TYPE_UPDATE_FAILED = 2;
    public static final int UPDATE_TYPE_NO_UPDATE = 3;
    private static final String TAG = "MiEngine";
    /**
     * May be null; every forward checks it first.
     */
    private AbsEngine.EngineScanListener mEngineScanListener;
    /**
     * Set by cancelScan and read on scanner threads to suppress further forwarding.
     */
    private boolean mIsCanceled = false;
    /**
     * Counts onTypeScanFinished calls, which arrive from several scanner threads at once.
     */
    private AtomicInteger mFinishedScannedCount = new AtomicInteger();
    /**
     * Number of requested scan types, set in startScan before any scanner is posted.
     */
    private int mScanCount = 0;
    /**
     * Holds the scanners posted by startScan and also serves as the lock that keeps registration
     * and cancellation from overlapping.
     */
    private List<AbsScanner> mRunningScanner = new ArrayList<>();
    private AbsScanner.ScanListener mScanListener = new MyScanListener();
    /**
     * Guards mIsFinished so the terminal callback is sent only once.
     */
    private Object mFinishLock = new Object();
    private boolean mIsFinished = false;

    public MiEngine(Context context, EngineScanListener scanlistener) {
        super(context);
        this.mEngineScanListener = scanlistener;
    }

    private void release() {

    }

    /**
     * Sends onScanCanceled if cancelScan ran, otherwise onScanFinished, then marks the engine
     * finished. A second call, such as cancel racing the last scanner, finds mIsFinished true and
     * does nothing. With a null listener nothing is sent and the flag stays false.
     */
    private void notifyScanFinished() {
        synchronized (mFinishLock) {
            if (!mIsFinished && mEngineScanListener != null) {
                Log.i(TAG, "MiEngine " + hashCode() + " scan finished");
                if (mIsCanceled) {
                    mEngineScanListener.onScanCanceled(this);
                } else {
                    mEngineScanListener.onScanFinished(this);
                }
                mIsFinished = true;
            }
        }
    }

    @Override
    public void cancelScan() {
        Log.i(TAG, "MiEngine " + hashCode() + " try cancel");
        mIsCanceled = true;
        synchronized (mRunningScanner) {
            for (AbsScanner scanner : mRunningScanner) {
                scanner.cancelScan();
            }
        }
        // 马上返回
        notifyScanFinished();
    }

    @Override
    public void startScan(ScanRangeSet scanRangeSet) {
        Log.i(TAG, "MiEngine " + hashCode() + " startScan");
        // Works on a copy of the requested ranges; only the keys are used here, each one a
        // scan-type code.
        HashMap<Integer, ?> ranges = scanRangeSet.copyRanges();
        // Set before any scanner starts, so even the first finished type is compared against the
        // full total.
        mScanCount = ranges.size();
        if (mEngineScanListener != null) {
            mEngineScanListener.onScanStarted(this);
        }

        // Holding the list lock while posting makes a concurrent cancelScan wait until every
        // scanner is registered, so none is missed.
        synchronized (mRunningScanner) {
            // 启动引擎支持的扫描特性
            for (Map.Entry<Integer, ?> entry : ranges.entrySet()) {
                AbsScanner scanner;
                // Each key picks one scanner; keys not listed get none and are skipped.
                switch (entry.getKey()) {
                    case 4: // 系统垃圾
                        scanner = new SystemCacheScanner(getContext(),  mScanListener);
                        break;
                    case 16: // 安装包
                        scanner = new ApkScanner(getContext(), mScanListener);
                        break;
                    case 32:// 内存扫描
                        scanner = new MemoryScannerV2(getContext(), mScanListener);
                        break;
                    case 64: // 空目录
                        scanner = new EmptyDirScanner(getContext(), mScanListener);
                        break;
                    case 128: // 大文件
                        scanner = new LargeFileScanner(getContext(), mScanListener);
                        break;
                    case 256:
                        scanner = new VideoScanner(getContext(), mScanListener);
                        break;
                    case 512:
                        scanner = new InstallAppScanner(getContext(), mScanListener);
                        break;
                    case 1024:
                        scanner = new AdditonDirScanner(getContext(), mScanListener);
                        break;
                    case 8192:
                        // The three app-clean keys share AppCleanScanner and differ only in the
                        // path set and in the scan-type code it is given, which equals the key.
                        scanner = new AppCleanScanner(getContext(), AppCleanPaths.appCachePaths, 8192,
                                mScanListener);
                        break;
                    case 32768:
                        scanner = new AppCleanScanner(getContext(), AppCleanPaths.appResPaths, 32768,
                                mScanListener);
                        break;
                    case 65536:
                        scanner = new AppCleanScanner(getContext(), AppCleanPaths.appObbCachePaths, 65536,
                                mScanListener);
                        break;
                    default:
                        scanner = null;
                        break;
                }
                if (scanner != null) {
                    mRunningScanner.add(scanner);
                    // Runs the scanner's run(), and so its startScan, on the shared IO background
                    // runner; its results come back on that thread through mScanListener.
                    BackgroundTaskRunner.getSharedInstance().postIo(scanner);
                }
            }
        }
    }

    /**
     * Called once per finished type from scanner threads; incrementAndGet ensures only the call
     * that brings the count to mScanCount sends the final callback. Example: with three types
     * requested, the third call reads 3 == mScanCount.
     */
    private void verifyAlreadyFinish() {
        if (mFinishedScannedCount.incrementAndGet() == mScanCount) {
            // 扫描完成，释放千万别忘记:)
            notifyScanFinished();
            release();
        }
    }

    @Override
    public void update(EngineUpdateListener engineUpdateListener) {
        if (engineUpdateListener != null) {
            engineUpdateListener.onUpdateFinished(this, UPDATE_TYPE_SUCCESS, 0);
        }
    }

    /**
     * A single instance serves all scanners of this engine, so its label cache is shared across
     * them and across their threads.
     */
    private class MyScanListener  implements AbsScanner.ScanListener {

        private AppLabelCache mAppInfoCache = new AppLabelCache();

        @Override
        public boolean onScan(int type, String path) {
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onScan(MiEngine.this, type, path);
            }
            return false;
        }

        @Override
        public void onTargetScan(int type, String path, BaseAppUselessModel uselessFt) {
            // For these three types the app name is looked up by package name before forwarding;
            // this lookup runs even after cancellation.
            if (type == 4 || type == 1024 || type == 512) {
                uselessFt.setAppName(mAppInfoCache.getAppLabel(mContext, uselessFt.getPackageName()));
            }
            if (!mIsCanceled && mEngineScanListener != null) {
                // Each found item is reported twice: first as a size report with percent -1 and
                // the model's advise-delete flag as the isCanUninstall argument, then as the full
                // model.
                mEngineScanListener.onTargetScanFileSize(MiEngine.this, type, path, uselessFt.getSize(), -1,
                    uselessFt.isAdviseDel());
                mEngineScanListener.onTargetScan(MiEngine.this, type, path, uselessFt);
            }
        }

        @Override
        public void onTypeScanFinished(int type) {
            Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " onTypeScanFinished type :" + type);
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTypeScanFinished(MiEngine.this, type);
            }
            // Counted regardless of the cancel flag; after cancelScan the completion check finds
            // the engine already finished.
            verifyAlreadyFinish();
        }

        @Override
        public void onTypeScanStarted(int type) {
            Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " onTypeScanStarted type :" + type);
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTypeScanStarted(MiEngine.this, type);
            }
        }

        @Override
        public void onTargetScanFileSize(AbsEngine engine, int type, String path, long filesize, int percent, boolean isAdviseDel) {
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTargetScanFileSize(MiEngine.this, type, path, filesize, percent, isAdviseDel);
            }
        }
    }
}
