/*
 * Runs a junk-file scan through a bound cleaning service and relays its progress to one engine
 * listener. startScan binds the service; once it is connected and initialised, each requested scan
 * type is dispatched on the task executor to the matching cleaner call. Each call gets a callback
 * that reports back through MyCMTypeScanListener. A shared atomic counter holds the number of
 * types still running; each type finish decrements it, and at zero the engine reports the end once
 * and unbinds once. Cancellation, a failed bind and a failed init all end in the same once-only
 * finish report.
 */
package com.miui.optimizecenter.manager.engine.cm;

import common.CancelManager;
import common.ServiceUtils;
import util.NetworkUtils;

import whitelist.WhiteListManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.cm.callbacks.AdDirScanCallBack;
import com.miui.optimizecenter.manager.engine.cm.callbacks.BigFileScanCallBack;
import com.miui.optimizecenter.manager.engine.cm.callbacks.CMTypeScanListener;
import com.miui.optimizecenter.manager.engine.cm.callbacks.CacheDirScanCallBack;
import com.miui.optimizecenter.manager.engine.cm.callbacks.ResidualScanCallBack;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.EmptyDirModel;
import com.xiaomi.sdk.IXiaomiCleaner;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import cleanup.DirRuleManager;

import request.CleanRequest;

import settings.CleanSettings;

import tasks.TaskExecutor;

public class XiaoMiEngine extends AbsEngine {
    private static final String CLEAN_SERVICE_ACTION = "com.xiaomi.action.sdk.CleanService";
    private static final String TAG = "XiaoMiEngine";
    /**
     * Created on the first empty folder found and filled by scan threads under emptyDirLock;
     * reported once, when the scan ends without a cancel.
     */
    private EmptyDirModel mEmptyDirModel;
    private AbsEngine.EngineScanListener mEngineScanListener;
    private Object mFinishLock = new Object();
    private MyServiceConnection mServiceConnection;
    /**
     * Number of scan types still running; set to the request's type count before any task starts,
     * and decremented once per finished type.
     */
    private AtomicInteger mTaskCount = new AtomicInteger();
    /**
     * Checked by each listener relay; once set, results are no longer forwarded and the finish
     * report becomes onScanCanceled.
     */
    private boolean mIsCanceled = false;
    private CMTypeScanListener mCMTypeScanListener = new MyCMTypeScanListener();
    private Object mReleaseLock = new Object();
    private boolean mIsRelease = false;
    private boolean mIsFinished = false;
    private Object emptyDirLock = new Object();
    /**
     * Tag of the ad-folder scan callback, handed to CancelManager on cancel; it stays -1 until an
     * ad-folder scan starts. It is volatile because it is written on an executor thread and read
     * by cancelScan.
     */
    private volatile int mAdTag = -1;

    /**
     * Single bridge between the per-type scan callbacks and the engine listener; one instance is
     * passed to every scan task, so its methods may run on several executor threads at once.
     */
    private class MyCMTypeScanListener implements CMTypeScanListener {
        private MyCMTypeScanListener() {
        }

        /**
         * Returns the cancel flag to the calling scan callback after forwarding the progress item.
         */
        @Override
        public boolean onScan(int i, String str) {
            if (!(mIsCanceled || mEngineScanListener == null)) {
                mEngineScanListener.onScan(XiaoMiEngine.this, i, str);
            }
            return mIsCanceled;
        }

        @Override
        public void onTargetScan(int i, String str, BaseAppUselessModel model) {
            if (!mIsCanceled && mEngineScanListener != null) {
                // A result is forwarded as is when it has a size or its path matches a dir rule; a
                // zero-size path with no matching rule is treated as an empty folder.
                if (model.getSize() != 0 || DirRuleManager.getInstance(XiaoMiEngine.this.getContext()).isMatched(str)) {
                    mEngineScanListener.onTargetScanFileSize(XiaoMiEngine.this, i, str, model.getSize(), -1, model.isAdviseDel());
                    mEngineScanListener.onTargetScan(XiaoMiEngine.this, i, str, model);
                    return;
                }
                // Empty folders are collected into one model that is reported when the scan finishes
                synchronized (emptyDirLock) {
                    if (mEmptyDirModel == null) {
                        mEmptyDirModel = new EmptyDirModel();
                        mEmptyDirModel.setName(XiaoMiEngine.this.getContext().getResources().getString(2131886262));
                        mEmptyDirModel.setScanType(64);
                        mEmptyDirModel.setPath("pkg_empty_folder");
                        mEmptyDirModel.setIsAdviseDel(true);
                    }
                    // Here the size counts folders rather than bytes: three empty folders found
                    // give a model size of 3, with all their files merged into one list.
                    mEmptyDirModel.setSize(mEmptyDirModel.getSize() + 1);
                    mEmptyDirModel.addFiles(model.getFileList());
                }
            }
        }

        @Override
        public void onTypeScanFinished(int i) {
            String str = TAG;
            Log.i(str, "XiaoMiEngine " + XiaoMiEngine.this.hashCode() + " onTypeScanFinished scan type :" + i);
            if (!(mIsCanceled || mEngineScanListener == null)) {
                mEngineScanListener.onTypeScanFinished(XiaoMiEngine.this, i);
            }
            // Each type finish, including the one forced after a dispatch exception, moves the
            // shared counter one step toward zero.
            verifyAlreadyFinish();
        }

        @Override
        public void onTypeScanStarted(int i) {
            String str = TAG;
            Log.i(str, "XiaoMiEngine " + XiaoMiEngine.this.hashCode() + " onTypeScanStarted scan type :" + i);
            if (!(mIsCanceled || mEngineScanListener == null)) {
                mEngineScanListener.onTypeScanStarted(XiaoMiEngine.this, i);
            }
        }
    }

    /**
     * Initialises the cleaner as soon as the binder arrives and hands it, or null on failure, to
     * the listener passed to init.
     */
    private class MyServiceConnection implements ServiceConnection {
        private ServiceStatusListener mServiceStatusListener;

        public MyServiceConnection(ServiceStatusListener serviceStatusListener) {
            mServiceStatusListener = serviceStatusListener;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            String str = TAG;
            Log.i(str, "XiaoMiEngine " + XiaoMiEngine.this.hashCode() + " onServiceConnected");
            IXiaomiCleaner cleaner = IXiaomiCleaner.Stub.asInterface(iBinder);
            try {
                Locale locale = getContext().getResources().getConfiguration().locale;
                CleanSettings cleanSettings = CleanSettings.getInstance(XiaoMiEngine.this.getContext());
                // Network use is enabled only when both the network check and the user setting
                // allow it, and it is set before init is called.
                cleaner.SetEnableNetworkAccess(NetworkUtils.isNetworkAllowed(XiaoMiEngine.this.mContext) && cleanSettings.isNetworkAccessEnabled());
                cleaner.init(locale.getLanguage(), locale.getCountry());
                String str2 = TAG;
                Log.i(str2, "XiaoMiEngine " + XiaoMiEngine.this.hashCode() + " init success");
            } catch (Exception e) {
                String str3 = TAG;
                Log.e(str3, "XiaoMiEngine " + XiaoMiEngine.this.hashCode() + " init failed", e);
                // A null cleaner tells startScan to give up without scanning.
                cleaner = null;
            }
            if (mServiceStatusListener != null) {
                mServiceStatusListener.onServiceConnected(cleaner);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            String str = TAG;
            Log.i(str, "XiaoMiEngine " + XiaoMiEngine.this.hashCode() + " onServiceDisconnected");
            if (mServiceStatusListener != null) {
                mServiceStatusListener.onServiceDisconnected();
            }
        }
    }

    public interface ServiceStatusListener {
        void onServiceConnected(IXiaomiCleaner evneVoCleaner);

        void onServiceDisconnected();
    }

    public XiaoMiEngine(Context context) {
        super(context);
    }

    public XiaoMiEngine(Context context, AbsEngine.EngineScanListener engineScanListener) {
        super(context);
        mEngineScanListener = engineScanListener;
    }

    /**
     * Binds to the clean service inside this app's own package; when the bind cannot be started,
     * the listener is told at once, as if the service had disconnected, which ends the scan as
     * canceled.
     */
    private void init(ServiceStatusListener serviceStatusListener) {
        mServiceConnection = new MyServiceConnection(serviceStatusListener);
        String str = TAG;
        Log.i(str, "XiaoMiEngine " + hashCode() + " init");
        Context context = getContext();
        Intent intent = new Intent("com.xiaomi.action.sdk.CleanService");
        intent.setPackage(context.getPackageName());
        if (!ServiceUtils.bindService(context, intent, mServiceConnection, 1)) {
            serviceStatusListener.onServiceDisconnected();
        }
    }

    // Advanced and superpower ranges use the wider scan mask
    private int mappedToCMMask(CleanRequest.ScanRange scanRange) {
        int i = 1;
        switch (scanRange) {
            case SCAN_RANGE_ADVANCED:
            case SCAN_RANGE_SUPERPOWER:
                i = 3;
                break;
        }
        return i;
    }

    /**
     * Once-only finish report guarded by mFinishLock, since cancelScan, the last type finish and
     * the service callbacks can all reach it from different threads. With no listener set, the
     * finished flag is left unset.
     */
    private void notifyScanFinished() {
        synchronized (mFinishLock) {
            if (!mIsFinished && mEngineScanListener != null) {
                String str = TAG;
                Log.i(str, "XiaoMiEngine " + hashCode() + " scan finished");
                if (mIsCanceled) {
                    mEngineScanListener.onScanCanceled(this);
                } else {
                    if (mEmptyDirModel != null) {
                        // The merged empty-folder model is reported just before the finish, under
                        // type 2; a canceled scan drops it.
                        mEngineScanListener.onTargetScan(this, 2, "pkg_empty_folder", mEmptyDirModel);
                    }
                    mEngineScanListener.onScanFinished(this);
                }
                mIsFinished = true;
            }
        }
    }

    /**
     * Called once per finished type; the caller that brings the counter to zero reports the finish
     * and unbinds. Example: with three types the count goes 3, 2, 1, 0, and only the third finish
     * triggers both steps.
     */
    private void verifyAlreadyFinish() {
        if (mTaskCount.decrementAndGet() == 0) {
            notifyScanFinished();
            release();
        }
    }

    @Override
    public void cancelScan() {
        String str = TAG;
        Log.i(str, "XiaoMiEngine " + hashCode() + " try cancel");
        // Setting the flag first makes notifyScanFinished report a cancel and stops further
        // relays; the ad-folder scan is then cancelled by its tag.
        mIsCanceled = true;
        notifyScanFinished();
        CancelManager.getInstance().cancel(mAdTag);
    }

    /**
     * Whitelists are read fresh for each scan type and passed to the service as arrays.
     */
    public String[] getPackageWhiteList() {
        List list = WhiteListManager.getInstance(getContext()).getPackageList();
        return (String[]) list.toArray(new String[list.size()]);
    }

    public String[] getPathWhiteList() {
        List list = WhiteListManager.getInstance(getContext()).getPathList();
        String[] paths = new String[list.size()];
        list.toArray(paths);
        return paths;
    }

    /**
     * Unbinds at most once, because the early exits and the counter reaching zero can both call
     * it, and Android throws when asked to unbind a connection that is no longer registered.
     */
    public void release() {
        synchronized (mReleaseLock) {
            if (!mIsRelease) {
                String str = TAG;
                Log.i(str, "XiaoMiEngine " + hashCode() + " release");
                getContext().unbindService(mServiceConnection);
                mIsRelease = true;
            }
        }
    }

    @Override
    public void startScan(CleanRequest cleanRequest) {
        // Scanning happens only inside the connection callback, so this method returns right after
        // the bind is requested, and the logged time covers only that step.
        long currentTimeMillis = System.currentTimeMillis();
        init(new ServiceStatusListener() {
            @Override
            public void onServiceConnected(final IXiaomiCleaner cleaner) {
                String str;
                String str2;
                StringBuilder sb;
                // A failed init, or a cancel that came before the connection, ends the scan here
                // with a single finish report and an unbind.
                if (cleaner == null || mIsCanceled) {
                    str = TAG;
                    str2 = "XiaoMiEngine ";
                    sb = new StringBuilder();
                    sb.append(str2);
                    sb.append(XiaoMiEngine.this.hashCode());
                    sb.append(" init error quit scan");
                    Log.i(str, sb.toString());
                    notifyScanFinished();
                    release();
                    return;
                }
                if (mEngineScanListener != null) {
                    mEngineScanListener.onScanStarted(XiaoMiEngine.this);
                }
                String str3 = TAG;
                sb = new StringBuilder();
                str2 = "XiaoMiEngine ";
                sb.append(str2);
                sb.append(XiaoMiEngine.this.hashCode());
                sb.append(" start scan");
                Log.i(str3, sb.toString());
                HashMap scanTypes = cleanRequest.getScanTypes();
                // With no types to scan the counter is never set, so the finish is reported here
                // directly.
                if (scanTypes.isEmpty()) {
                    notifyScanFinished();
                    release();
                    return;
                }
                // The count is set before any task is submitted, so the first type to finish
                // cannot bring it to zero while others are still queued.
                mTaskCount.getAndSet(scanTypes.size());
                for (final Map.Entry entry : (Set<Map.Entry>) scanTypes.entrySet()) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The range of each type picks the mask: only advanced and superpower
                            // ranges give 3, and every other range keeps 1.
                            int mask = mappedToCMMask((CleanRequest.ScanRange) entry.getValue());
                            try {
                                // Each key goes to its own cleaner call: 4096 to the big-file
                                // scan, 1 and 2048 to the cache scan with the package whitelist, 2
                                // to the residual scan with the path whitelist, and 8 to the
                                // ad-folder scan. Started is reported before each call.
                                if (((Integer) entry.getKey()).intValue() == 4096) {
                                    mCMTypeScanListener.onTypeScanStarted(((Integer) entry.getKey()).intValue());
                                    cleaner.scanBigFile(new BigFileScanCallBack(getContext(), mCMTypeScanListener));
                                } else {
                                    if (((Integer) entry.getKey()).intValue() == 1) {
                                        mCMTypeScanListener.onTypeScanStarted(((Integer) entry.getKey()).intValue());
                                        String[] packageWhiteList = getPackageWhiteList();
                                        cleaner.scanCacheForWhite(mask, new CacheDirScanCallBack(getContext(), 1, mCMTypeScanListener), packageWhiteList);
                                    } else if (((Integer) entry.getKey()).intValue() == 2) {
                                        mCMTypeScanListener.onTypeScanStarted(((Integer) entry.getKey()).intValue());
                                        String[] pathWhiteList = getPathWhiteList();
                                        cleaner.scanResidualForWhite(mask, new ResidualScanCallBack(mCMTypeScanListener), pathWhiteList);
                                    } else if (((Integer) entry.getKey()).intValue() == 8) {
                                        mCMTypeScanListener.onTypeScanStarted(((Integer) entry.getKey()).intValue());
                                        AdDirScanCallBack adDirScanCallBack = new AdDirScanCallBack(mCMTypeScanListener);
                                        // The tag is stored before the scan begins, so that a
                                        // cancel during the scan can reach it.
                                        mAdTag = adDirScanCallBack.getTag();
                                        cleaner.scanAdDir(adDirScanCallBack);
                                    } else if (((Integer) entry.getKey()).intValue() == 2048) {
                                        mCMTypeScanListener.onTypeScanStarted(((Integer) entry.getKey()).intValue());
                                        String[] packageWhiteList = getPackageWhiteList();
                                        cleaner.scanCacheForWhite(mask, new CacheDirScanCallBack(getContext(), 2048, mCMTypeScanListener), packageWhiteList);
                                    } else {
                                        // An unknown key starts no scan, so it is counted as
                                        // finished at once to keep the counter balanced.
                                        verifyAlreadyFinish();
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while dispatching counts as a finished type, so the
                                // counter can still reach zero.
                                if (mCMTypeScanListener != null) {
                                    mCMTypeScanListener.onTypeScanFinished(((Integer) entry.getKey()).intValue());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onServiceDisconnected() {
                // A lost or never-made connection is treated as a cancel, so the listener gets
                // onScanCanceled unless the scan has already finished.
                mIsCanceled = true;
                notifyScanFinished();
            }
        });
        String str = TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("start scan usingtime :");
        sb.append(System.currentTimeMillis() - currentTimeMillis);
        Log.i(str, sb.toString());
    }

    @Override
    public void update(AbsEngine.EngineUpdateListener engineUpdateListener) {
    }
}
