/*
 * Relays system fixed-file scan events to one client callback; a RemoteException rises to
 * ScanCallbackAdapter, which stops forwarding and tells the scanner to stop.
 */
package com.xiaomi;

import android.os.RemoteException;

import com.xiaomi.scanner.ScanItem;
import com.xiaomi.scanner.ScanResultHolder;
import com.xiaomi.sdk.ISysFixedFileCallback;

/**
 * Forwards a system fixed-file scan to its ISysFixedFileCallback.
 */
class SysFixedFileCallbackAdapter extends ScanCallbackAdapter {
    private final ISysFixedFileCallback callback;

    SysFixedFileCallbackAdapter(ISysFixedFileCallback callback, ScanResultHolder resultHolder) {
        super(resultHolder);
        this.callback = callback;
    }

    @Override
    protected void start(int count) throws RemoteException {
        callback.onStartScan(count);
    }

    @Override
    protected boolean scanItem(String name, int index) throws RemoteException {
        return callback.onScanItem(name, index);
    }

    @Override
    protected void found(ScanItem item) throws RemoteException {
        // Only the item's path and size reach the client.
        callback.onFindItem(item.path, item.size);
    }

    @Override
    protected void finish() throws RemoteException {
        callback.onScanFinish();
    }
}
