/*
 * A singleton buffer. The three track methods append one pipe-joined line per event to a shared
 * list, and uploadEvent empties that list, so events are kept only until the next upload.
 */
package com.miui.optimizecenter.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects show and click events of game ads (those carrying a "source4tail" channel) and hands
 * them on at uploadEvent. No statistics server is named in this build, so an upload only logs
 * the events and drops them.
 */
public class GameStatManager {
    private static final String TAG = "GameStatManager";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final GameStatManager INSTANCE = new GameStatManager();
    private final List<String> pending = new ArrayList<>();

    public static GameStatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with uploadEvent, so no other thread can add an event while the list is being
     * walked. A line looks like "show|pkg|title|channel|kv", and a null field appears as the text
     * "null".
     */
    private synchronized void add(String event, String packageName, String title, String channel, String traceKv) {
        pending.add(event + "|" + packageName + "|" + title + "|" + channel + "|" + traceKv);
    }

    public void trackShowEvent(String packageName, String title, String channel, String traceKv) {
        add("show", packageName, title, channel, traceKv);
    }

    public void trackButtonClickEvent(String packageName, String title, String channel, String traceKv) {
        add("button_click", packageName, title, channel, traceKv);
    }

    public void trackLayoutClickEvent(String packageName, String title, String channel, String traceKv) {
        add("layout_click", packageName, title, channel, traceKv);
    }

    public synchronized void uploadEvent() {
        for (String event : pending) {
            Log.d(TAG, "not uploaded: " + event);
        }
        // Every pending line is dropped after logging.
        pending.clear();
    }
}
