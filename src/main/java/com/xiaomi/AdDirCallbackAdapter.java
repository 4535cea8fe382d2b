/*
 * One of the ScanCallbackAdapter subclasses, each mapping scanner events onto one AIDL callback
 * type; any RemoteException these methods let through is caught by the base class.
 */
package com.xiaomi;

import android.os.RemoteException;

import com.xiaomi.scanner.ScanItem;
import com.xiaomi.scanner.ScanResultHolder;
import com.xiaomi.sdk.IAdDirCallback;

/**
 * Forwards an ad folder scan to its IAdDirCallback.
 */
class AdDirCallbackAdapter extends ScanCallbackAdapter {
    private final IAdDirCallback callback;

    AdDirCallbackAdapter(IAdDirCallback callback, ScanResultHolder resultHolder) {
        super(resultHolder);
        this.callback = callback;
    }

    @Override
    protected void start(int count) throws RemoteException {
        callback.onStartScan(count);
    }

    @Override
    protected boolean scanItem(String name, int index) throws RemoteException {
        // The client's answer goes straight back to the scanner; true asks the scan to stop.
        return callback.onScanItem(name, index);
    }

    @Override
    protected void found(ScanItem item) throws RemoteException {
        // Only the item's name, path and size reach the client.
        callback.onFindItem(item.name, item.path, item.size);
    }

    @Override
    protected void finish() throws RemoteException {
        callback.onScanFinish();
    }
}
