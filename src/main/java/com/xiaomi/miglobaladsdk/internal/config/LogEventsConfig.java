/*
 * Holds the log events the server allows and a dislikeMA flag; parse builds both from a JSON
 * object with a logEvents array. parseUploadConfig separately scans a server response array for
 * the entry with ct "4". It passes that entry's pubsub_interval to PubSubManager and returns the
 * entry's app object as a string. The enabled flag is set only through the two-argument
 * constructor, so it stays false on objects built by parse.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.GlobalHolder;
import com.zeus.gmc.sdk.mobileads.msa.analytics.pubsub.PubSubManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LogEventsConfig {
    private final List logEvents = new ArrayList<>();

    private boolean dislikeMA = false;

    private boolean enabled;

    LogEventsConfig() {
    }

    /**
     * Copies the elements of the given list, so later changes to the caller's list do not reach
     * this object. A null list gives an empty one.
     */
    LogEventsConfig(boolean enabled, List events) {
        this.enabled = enabled;
        if (events != null) {
            logEvents.addAll(events);
        }
    }

    boolean isEnabled() {
        return enabled;
    }

    /**
     * Uses List.contains, so the match is exact and case-sensitive.
     */
    boolean isSupported(String event) {
        return logEvents.contains(event);
    }


    /**
     * 解析Pubsub中的值
     */
    static String parseUploadConfig(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return "";
        }
        String config = "";
        try {
            JSONArray result = new JSONArray(configJson);
            // There is no break, so if several entries have ct "4", the last one's app string and
            // interval win.
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                if ("4".equals(obj.getString("ct"))) {
                    JSONObject app = obj.getJSONObject("app");
                    // config is assigned before getInt runs. An app without pubsub_interval still
                    // has its string returned, but no interval is passed to PubSubManager.
                    config = app.toString();
                    int pubsub_interval = app.getInt("pubsub_interval");
                    //存入配置
                    PubSubManager.setUploadInterval(GlobalHolder.getApplicationContext(), pubsub_interval);
                }
            }
        } catch (Exception e) {
            MLog.e("LogEventsConfigResponse", "LogEventsConfigResponse getConfigString error", e);
        }
        return config;
    }


    /**
     * Parse configString into a LogEventsConfig object
     *
     * @param configString a JSON String containing the logEvents configuration
     * @return a LogEventsConfig object
     */
    static LogEventsConfig parse(String configString) {
        if (TextUtils.isEmpty(configString)) {
            return null;
        }

        LogEventsConfig logEventsConfig = null;
        try {
            logEventsConfig = new LogEventsConfig();

            JSONObject jsonObject = new JSONObject(configString);
            //解析 logEvents
            JSONArray logEventsArr = jsonObject.getJSONArray("logEvents");
            // If logEvents is missing, getJSONArray above throws before this line. parse then
            // returns an object with an empty list and dislikeMA false, not null.
            logEventsConfig.dislikeMA = jsonObject.optBoolean("dislikeMA", false);
            //解析 LogEvents
            fillList(logEventsConfig.logEvents,logEventsArr);


        } catch (Exception e) {
            MLog.e("LogEventsConfigResponse", "LogEventsConfigResponse createFromConfigJson error", e);
        }
        return logEventsConfig;
    }


    /**
     * Get the selected log events from server
     *
     * @return List
     */
    List getLogEvents() {
        return logEvents;
    }


    /**
     * Convert string array into a string list
     *
     * @param list      The string list to return, existing data would be cleared
     * @param jsonArray The string array to convert
     */
    private static void fillList(List list, JSONArray jsonArray) {
        if (list == null) {
            MLog.i("LogEventsConfigResponse", "logEvent is null");
            return;
        }

        if (jsonArray == null) {
            MLog.i("LogEventsConfigResponse", "jsonArray is null");
            return;
        }

        // The list is cleared only after both null checks pass, and empty strings are skipped:
        // ["a","","b"] gives [a, b].
        list.clear();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String str = jsonArray.optString(i);
                if (!TextUtils.isEmpty(str)) {
                    MLog.d("LogEventsConfigResponse", "logEvent: " + str);
                    list.add(str);
                }
            }
        } catch (Exception e) {
            MLog.e("LogEventsConfigResponse", "LogEventsConfigResponse saveToList error", e);
        }
    }

    public boolean isDislikeMA() {
        return dislikeMA;
    }
}
