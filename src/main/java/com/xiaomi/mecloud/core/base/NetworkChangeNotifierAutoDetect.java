/*
 * Watches the system connectivity-change broadcast and reports connection-type transitions to a
 * single observer. On each broadcast it reads the current type from ConnectionTypeMonitor and
 * swaps it into the cached connectionType under the object lock. It then calls the observer with
 * the old and new values outside the lock. The observer is called on every broadcast, even when
 * both values are equal, so comparing them is left to the observer. startListening and
 * stopListening register and unregister against the application context, guarded by a flag so
 * repeated calls are harmless.
 */
package com.xiaomi.mecloud.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valvitia.junk.util.ConnectionTypeMonitor;

public class NetworkChangeNotifierAutoDetect extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeNotifierAutoDetect";

    public interface ConnectionTypeObserver {
        void onConnectionTypeChanged(int connectionType, int newConnectionType);
    }

    private final NetworkConnectivityIntentFilter intentFilter = new NetworkConnectivityIntentFilter();
    private final ConnectionTypeObserver observer;
    private int connectionType;
    private boolean registered;
    private final Context appContext;
    private ConnectionTypeMonitor typeProvider;

    public NetworkChangeNotifierAutoDetect(
            ConnectionTypeObserver observer, Context context) {
        this.observer = observer;
        this.appContext = context.getApplicationContext();
        this.typeProvider = new ConnectionTypeMonitor(context);
        // Seeds the cache so the first broadcast already has a meaningful old value.
        this.connectionType = getCurrentConnectionType();
    }

    private void notifyObserverIfChanged() {
        int newConnectionType = typeProvider.getConnectionType();

        int oldConnectionType;

        // Only the swap is locked, and the callback runs afterwards, so a slow observer cannot
        // block startListening, stopListening or other readers.
        synchronized (this) {
            oldConnectionType = connectionType;
            connectionType = newConnectionType;
        }

        observer.onConnectionTypeChanged(oldConnectionType, newConnectionType);
    }

    /**
     * Returns network connection type.
     */
    public int getCurrentConnectionType() {
        // This read also overwrites the cache. A later broadcast therefore reports this reading as
        // its old value, not the previous broadcast's.
        int connectionType = typeProvider.getConnectionType();
        synchronized (this) {
            this.connectionType = connectionType;
            return connectionType;
        }
    }

    // BroadcastReceiver
    @Override
    public void onReceive(Context context, Intent intent) {
        notifyObserverIfChanged();
    }

    private static class NetworkConnectivityIntentFilter extends IntentFilter {
        NetworkConnectivityIntentFilter() {
            addAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
    }

    /**
     * Enables auto detection of the current network state
     * based on notifications from the system.
     */
    public void startListening() {
        synchronized (this) {
            // The flag keeps a second registration from happening. It also stops stopListening
            // from unregistering a receiver that is not registered, which the platform rejects
            // with an IllegalArgumentException.
            if (registered) return;
            registered = true;
            appContext.registerReceiver(this, intentFilter);
        }
    }

    /**
     * Disables auto detection of the current network state
     * based on notifications from the system.
     */
    public void stopListening() {
        synchronized (this) {
            if (!registered) return;
            registered = false;
            appContext.unregisterReceiver(this);
        }
    }

    /**
     * Destroy only stops listening, so calling it twice, or calling it after stopListening, is a
     * no-op.
     */
    public void destroy() {
        stopListening();
    }
}
