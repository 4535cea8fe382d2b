/*
 * Singleton with one record method per event shape. Each method formats its category, event name
 * and value or parameter map into a debug log line under TAG and keeps nothing.
 */
package com.miui.optimizecenter.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the app's Firebase analytics wrapper: no analytics service is reachable here, so
 * every event is only written to the log.
 */
public class FireBaseManager {
    private static final String TAG = "FireBaseManager";
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FireBaseManager sInstance;
    /**
     * Only logged by updateStatisticEnabled; nothing here changes it or makes the record calls
     * depend on it.
     */
    private boolean statisticEnabled = true;

    public static FireBaseManager getInstance() {
        if (sInstance == null) {
            synchronized (FireBaseManager.class) {
                // Checked again inside the lock, because another thread may have created the
                // instance between the first check and entering the block.
                if (sInstance == null) {
                    sInstance = new FireBaseManager();
                }
            }
        }
        return sInstance;
    }

    public void updateStatisticEnabled() {
        Log.d(TAG, "updateStatisticEnabled: " + statisticEnabled);
    }

    public void recordCountEvent(String category, String event) {
        Log.d(TAG, "count " + category + "/" + event);
    }

    public void recordCountEvent(String category, String event, Map<String, String> params) {
        Log.d(TAG, "count " + category + "/" + event + " " + params);
    }

    public void recordCountEvent(String category, String event, double value) {
        Log.d(TAG, "count " + category + "/" + event + " = " + value);
    }

    public void recordNumericPropertyEvent(String category, String event, long value) {
        Log.d(TAG, "numeric " + category + "/" + event + " = " + value);
    }

    public void recordStringPropertyEvent(String category, String event, String value) {
        Log.d(TAG, "string " + category + "/" + event + " = " + value);
    }
}
