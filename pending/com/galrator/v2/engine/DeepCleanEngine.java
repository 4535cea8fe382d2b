/*
 * Java side of a native scanner addressed through the handle in mNativePtr. doScanFlow creates the
 * handle, gives it the rule root paths and an empty common-rule list, and then scans each scan
 * path in turn. It records status and elapsed time in mTestScanConfig and reports finish unless
 * canceled. Afterwards it releases the handle and zeroes it. cancel may come from another thread:
 * the volatile flag is checked between scan paths, and the native cancel is asked to stop the
 * current one. Events passed to onDirectoryChange and onFoundJunkFiles go through DCCallbackImpl
 * to the caller's callback.
 */
package com.galrator.v2.engine;

import android.util.Log;

import java.util.Set;

public class DeepCleanEngine {
    private static final String TAG = "DeepCleanEngine";
    private final DCCallbackImpl mScanCallback;
    private volatile boolean mCancel;
    private long mNativePtr;
    public String mTestScanConfig;

    public DeepCleanEngine(IScanCallback callback) {
        this.mScanCallback = new DCCallbackImpl(callback);
    }

    /**
     * create can throw, for example UnsatisfiedLinkError when the native library is not loaded, so
     * every Throwable is caught. Both a throw and a zero handle give false.
     */
    private boolean initEngine() {
        try {
            mNativePtr = create(0);
        } catch (Throwable e) {
            mNativePtr = 0;
        }
        return mNativePtr != 0;
    }

    /**
     * The callback's cancel notice is sent here at once, which is why doScanFlow only skips
     * onScanFinished and sends nothing more when canceled.
     */
    public void cancel() {
        this.mCancel = true;
        this.mScanCallback.onCancel();
        if (mNativePtr != 0) {
            cancel(mNativePtr);
        }
    }

    public void doScanFlow() {
        // Without a handle, onError(-1) is reported and no start event is sent.
        if (!initEngine()) {
            this.mScanCallback.onError(-1);
            return;
        }

        try {
            Set<String> rootPaths0 = this.mScanCallback.getRootPathList();
            String[] rootPaths = new String[rootPaths0.size()];
            rootPaths0.toArray(rootPaths);
            setRootPaths(mNativePtr, rootPaths);
            setComRubRule(mNativePtr, new String[0]);

            this.mScanCallback.onScanStart();

            Set<String> scanPaths = this.mScanCallback.getScanPathList();
            long t0 = System.currentTimeMillis();
            for (String scanPath : scanPaths) {
                if (this.mCancel) {
                    break;
                }
                scanPath(mNativePtr, scanPath, "/");
            }
            long time = System.currentTimeMillis() - t0;

            // The result has the form "<status>:<millis>", so status "s" after 1530 ms gives
            // "s:1530".
            mTestScanConfig = getScanStatus(mNativePtr);
            mTestScanConfig = mTestScanConfig + ":";
            mTestScanConfig = mTestScanConfig + String.valueOf(time);
            Log.i(TAG, "doScanFlow: " + mTestScanConfig);

            if (!this.mCancel) {
                this.mScanCallback.onScanFinished();
            }
        } catch (Throwable e) {
            // Any failure after start, native or Java, is reported as error -1. The release below
            // still runs.
            this.mScanCallback.onError(-1);
        }
        try {
            release(mNativePtr);
        } catch (Exception e) {
            // failures while releasing the native engine are ignored
        }
        // Zeroing the handle makes a later release() or cancel() skip the native call for this
        // finished scan.
        mNativePtr = 0;
    }

    public String getDetailRule(String rootPath) {
        return this.mScanCallback.getDetailRule(rootPath);
    }

    public void onDirectoryChange(String currentPath, int numOfFilesFound) {
        this.mScanCallback.onDirectoryChange(currentPath, numOfFilesFound);
    }

    public void onFoundJunkFiles(String paths[], int ruleId, long size) {
        this.mScanCallback.onFoundJunkFiles(paths, ruleId, size);
    }

    /**
     * Only needed when doScanFlow did not reach its own release, since that path already zeroes
     * mNativePtr.
     */
    public void release() {
        if (mNativePtr != 0) {
            release(mNativePtr);
        }
    }

    private native int cancel(long ptr);

    private native long create(int size);

    private native String getScanStatus(long ptr);

    private native int release(long ptr);

    private native int scanPath(long ptr, String rootPath, String EPath);

    private native int setComRubRule(long ptr, String rulelist[]);

    private native int setRootPaths(long ptr, String rulelist[]);

    public void onFoundEmptyDir(String dirName, long dateModified) {
    }
}
