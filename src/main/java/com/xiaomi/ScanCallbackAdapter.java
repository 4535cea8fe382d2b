/*
 * Template for the per-type adapters: each public ScanListener method wraps one abstract hook in
 * try/catch, so a subclass only maps fields onto its callback. Once any hook throws
 * RemoteException, the dead flag stays set for the adapter's lifetime. From then on found items
 * and the finish are skipped, and every onScanItem answers true so the scanner stops.
 */
package com.xiaomi;

import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.scanner.ScanItem;
import com.xiaomi.scanner.ScanListener;
import com.xiaomi.scanner.ScanResultHolder;

/**
 * Base of the service's adapters: forwards a scanner's events to the AIDL callback of the scan. A
 * callback that fails (its client died) stops the scan.
 */
abstract class ScanCallbackAdapter implements ScanListener {
    private static final String TAG = "CleanService";
    protected final ScanResultHolder resultHolder;

    ScanCallbackAdapter(ScanResultHolder resultHolder) {
        this.resultHolder = resultHolder;
    }

    protected abstract void start(int count) throws RemoteException;

    protected abstract boolean scanItem(String name, int index) throws RemoteException;

    protected abstract void found(ScanItem item) throws RemoteException;

    protected abstract void finish() throws RemoteException;

    /**
     * Set by the first failure and never cleared.
     */
    private boolean dead;

    @Override
    public void onStart(int count) {
        try {
            start(count);
        } catch (RemoteException e) {
            dead = true;
            Log.w(TAG, "scan callback died", e);
        }
    }

    @Override
    public boolean onScanItem(String name, int index) {
        // Answering true tells the scanner to stop, so a dead client ends the scan at the next
        // item.
        if (dead) {
            return true;
        }
        try {
            return scanItem(name, index);
        } catch (RemoteException e) {
            dead = true;
            Log.w(TAG, "scan callback died", e);
            return true;
        }
    }

    @Override
    public void onFound(ScanItem item) {
        // Nothing more is sent to a client already known to be dead.
        if (dead) {
            return;
        }
        try {
            found(item);
        } catch (RemoteException e) {
            dead = true;
            Log.w(TAG, "scan callback died", e);
        }
    }

    @Override
    public void onFinish() {
        // A dead client gets no finish either.
        if (dead) {
            return;
        }
        try {
            finish();
        } catch (RemoteException e) {
            // Only logs; this is the last event, so no later call would read the flag.
            Log.w(TAG, "scan callback died", e);
        }
    }
}
