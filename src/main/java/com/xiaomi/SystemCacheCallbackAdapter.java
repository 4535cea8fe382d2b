/*
 * Relays system cache scan events to one client callback; a RemoteException rises to
 * ScanCallbackAdapter, which stops forwarding and tells the scanner to stop.
 */
package com.xiaomi;

import android.os.RemoteException;

import com.xiaomi.scanner.ScanItem;
import com.xiaomi.scanner.ScanResultHolder;
import com.xiaomi.sdk.ISystemCacheCallback;

/**
 * Forwards a system cache scan to its ISystemCacheCallback.
 */
class SystemCacheCallbackAdapter extends ScanCallbackAdapter {
    private final ISystemCacheCallback callback;

    SystemCacheCallbackAdapter(ISystemCacheCallback callback, ScanResultHolder resultHolder) {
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
        // Reports per package: the client gets the package name and size, but no path.
        callback.onFindItem(item.pkgName, item.size);
    }

    @Override
    protected void finish() throws RemoteException {
        callback.onScanFinish();
    }
}
