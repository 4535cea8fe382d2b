/*
 * A lazily created singleton. A caller fills a Params with the chaining setters and passes it to
 * trackEvent, which turns the non-empty fields into a map and sends that map with the event name
 * to Statistics.onEvent.
 */
package com.miui.optimizecenter.analytics;

import android.text.TextUtils;

import com.miui.optimizecenter.Application;

import java.util.HashMap;

/**
 * Reports the guide events that a feed card asks for (its "trackShowEvent" fields): the event name
 * with the card's channel, data id, action, sid and extension, through Statistics.
 */
public class GuideEventManager {
    private static GuideEventManager sInstance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized GuideEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideEventManager();
        }
        return sInstance;
    }

    private GuideEventManager() {
    }

    public void trackEvent(Params params) {
        // Without an event name nothing is reported, even if other fields are set.
        if (params == null || TextUtils.isEmpty(params.event)) {
            return;
        }
        // A fresh map on each call, so parameters never carry over from one event to the next.
        HashMap<String, String> values = new HashMap<>();
        put(values, "channel", params.channel);
        put(values, "dataId", params.dataId);
        put(values, "action", params.action);
        put(values, "sid", params.sid);
        put(values, "extension", params.extension);
        Statistics.onEvent(Application.getInstance(), params.event, values);
    }

    private static void put(HashMap<String, String> values, String key, String value) {
        // Null or empty values are left out rather than sent as empty strings; for example, a
        // Params with only event and channel set sends a one-entry map.
        if (!TextUtils.isEmpty(value)) {
            values.put(key, value);
        }
    }

    /**
     * Builder whose setters return the same object so calls chain. Fields stay null until set, and
     * a value set twice keeps the last one.
     */
    public static class Params {
        private String channel;
        private String dataId;
        private String action;
        private String sid;
        private String extension;
        private String event;

        public Params channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Params dataId(String dataId) {
            this.dataId = dataId;
            return this;
        }

        public Params action(String action) {
            this.action = action;
            return this;
        }

        public Params sid(String sid) {
            this.sid = sid;
            return this;
        }

        public Params extension(String extension) {
            this.extension = extension;
            return this;
        }

        public Params event(String event) {
            this.event = event;
            return this;
        }
    }
}
