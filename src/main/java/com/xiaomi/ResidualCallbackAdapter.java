/*
 * Relays residual scan events to one client callback; a thrown RemoteException rises to
 * ScanCallbackAdapter, which then drops that client's remaining events and answers stop to the
 * scanner.
 */
package com.xiaomi;

import android.os.RemoteException;

import com.xiaomi.scanner.ScanItem;
import com.xiaomi.scanner.ScanResultHolder;
import com.xiaomi.sdk.IResidualCallback;

/**
 * Forwards a residual scan to its IResidualCallback.
 */
class ResidualCallbackAdapter extends ScanCallbackAdapter {
    private final IResidualCallback callback;

    ResidualCallbackAdapter(IResidualCallback callback, ScanResultHolder resultHolder) {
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
        // Same four item fields as the cache adapter: package, path, size and whether deletion is
        // advised.
        callback.onFindItem(item.pkgName, item.path, item.size, item.advisedDelete);
    }

    @Override
    protected void finish() throws RemoteException {
        callback.onScanFinish();
    }
}
