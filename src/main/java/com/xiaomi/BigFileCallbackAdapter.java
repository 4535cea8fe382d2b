/*
 * Implements BigFileScanTask.ResultCallback rather than extending ScanCallbackAdapter, and stops
 * the task by setting its TaskCtrlImpl to stop; the walk sees this at its next checkStop. It keeps
 * no dead flag, so later events are still tried after a failure. Each further failure logs and
 * calls stop again, which notifies no one because the status is unchanged.
 */
package com.xiaomi;

import android.os.RemoteException;
import android.util.Log;

import com.evnevo.cleaner.bean.JunkInfoBase;
import com.valvitia.junk.scan.BigFileScanTask;
import com.valvitia.junk.scan.TaskCtrlImpl;
import com.xiaomi.sdk.IBigFileCallback;

/**
 * Forwards a big-file scan to its IBigFileCallback; a callback that asks to stop (or dies) stops
 * the task through its controller.
 */
class BigFileCallbackAdapter implements BigFileScanTask.ResultCallback {
    private static final String TAG = "CleanService";
    private final IBigFileCallback callback;
    private final TaskCtrlImpl ctrl;

    BigFileCallbackAdapter(IBigFileCallback callback, TaskCtrlImpl ctrl) {
        this.callback = callback;
        this.ctrl = ctrl;
    }

    @Override
    public void onStart(int count) {
        try {
            callback.onStartScan(count);
        } catch (RemoteException e) {
            stop(e);
        }
    }

    @Override
    public void onScanItem(String path, int index) {
        try {
            // A true answer is the client's request to stop; the walk ends at its next controller
            // check.
            if (callback.onScanItem(path, index)) {
                ctrl.stop();
            }
        } catch (RemoteException e) {
            stop(e);
        }
    }

    @Override
    public void onFound(JunkInfoBase info) {
        try {
            // Every item is cast to BigFileScanTask.BigFile, the only type that task creates; any
            // other JunkInfoBase would throw ClassCastException here.
            callback.onFindItem(((BigFileScanTask.BigFile) info).getPath(), info.getSize());
        } catch (RemoteException e) {
            stop(e);
        }
    }

    @Override
    public void onFinish(int reason) {
        try {
            callback.onScanFinish();
        } catch (RemoteException e) {
            // Only logs: the scan is already over, so there is nothing left to stop.
            Log.w(TAG, "big file callback died", e);
        }
    }

    private void stop(RemoteException e) {
        Log.w(TAG, "big file callback died", e);
        ctrl.stop();
    }
}
