/*
 * Tracks the device's connection type and reports each change to a listener. Once registered on
 * the application context for the connectivity-change broadcast, each immediate receive reads the
 * current type from the monitor and swaps it into the stored type under the object's lock. It then
 * calls the listener with the previous and new values. The constructor seeds the stored type so
 * the first change has a real previous value, and a flag guards register and unregister so
 * repeated calls do nothing.
 */
package com.valvitia.mecloud.core.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valvitia.commons.XiaomiBaseReceiver;

public class NetworkChangeNotifierAutoDetect extends XiaomiBaseReceiver {
    private static final String TAG = "NetworkChangeNotifierAutoDetect";
    private final NetworkConnectivityIntentFilter connectivityFilter = new NetworkConnectivityIntentFilter();
    private final Context appContext;
    private int connectionType;
    private com.valvitia.junk.util.ConnectionTypeMonitor connectionMonitor;
    private final ConnectionTypeListener listener;
    private boolean isRegistered;

    public NetworkChangeNotifierAutoDetect(ConnectionTypeListener connectiontypelistener, Context context) {
        listener = connectiontypelistener;
        // Register and unregister both go through this one application context, so the receiver is
        // removed from the same context it was added to.
        appContext = context.getApplicationContext();
        connectionMonitor = new com.valvitia.junk.util.ConnectionTypeMonitor(context);
        connectionType = refreshConnectionType();
    }

    /**
     * Queries the monitor outside the lock and guards only the write, so a slow query never holds
     * the lock; returns the value it stored.
     */
    public int refreshConnectionType() {
        int tempType = connectionMonitor.getConnectionType();
        synchronized (this) {
            connectionType = tempType;
            return tempType;
        }
    }

    @Override
    public void onReceiveImmediate(Context context, Intent intent) {
        onConnectivityChanged();
    }


    @Override
    public void onReceiveBackground(Context context, Intent intent) {

    }

    public void register() {
        synchronized (this) {
            if (!isRegistered) {
                try {
                    appContext.registerReceiver(this, connectivityFilter);
                    // Set only after registerReceiver succeeds, so a caught SecurityException or
                    // IllegalArgumentException leaves the flag false and a later call tries again.
                    isRegistered = true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void unregister() {
        synchronized (this) {
            if (isRegistered) {
                // Cleared before unregistering, so a second unregister call is a no-op.
                isRegistered = false;
                appContext.unregisterReceiver(this);
            }
        }
    }

    private void onConnectivityChanged() {
        int former;
        int current = connectionMonitor.getConnectionType();
        synchronized (this) {
            former = connectionType;
            connectionType = current;
        }
        // The listener runs after the lock is released, so other threads using this object are not
        // held up by the listener's work.
        listener.onConnectionTypeChanged(former, current);
    }

    /**
     * Matches only the connectivity-change broadcast action.
     */
    private static class NetworkConnectivityIntentFilter extends IntentFilter {
        NetworkConnectivityIntentFilter() {
            addAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
    }

    public static interface ConnectionTypeListener {

        public abstract void onConnectionTypeChanged(int oldtype, int newtype);
    }
}
