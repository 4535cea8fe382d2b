/*
 * Answers one question per call, with no caching: it asks the system for the active network and
 * maps every missing, disconnected or forbidden case to TYPE_NONE.
 */
package com.valvitia.junk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the type of the active network connection.
 */
public class ConnectionTypeMonitor {
    /** No active connection. */
    public static final int TYPE_NONE = -1;

    private final ConnectivityManager connectivityManager;

    public ConnectionTypeMonitor(Context context) {
        // The application context is used so the monitor keeps no reference to a shorter-lived
        // component.
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns the ConnectivityManager type of the active, connected network, or TYPE_NONE.
     */
    public int getConnectionType() {
        if (connectivityManager == null) {
            return TYPE_NONE;
        }
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as no connection.
            if (info == null || !info.isConnected()) {
                return TYPE_NONE;
            }
            return info.getType();
        } catch (SecurityException e) {
            // Thrown when the app lacks the network-state permission; treated the same as having
            // no connection.
            return TYPE_NONE;
        }
    }
}
