/*
 * Reads retry intervals for config requests from the ct "5" entry of a server response, falling
 * back to the last saved entry when the response has none. The constructor runs the whole flow.
 * extractConfig finds the entry, and loadConfig saves it or reads the cached copy, then parses
 * configRetryInterval. setRetryIntervals then replaces the list contents, which start as 30, 60,
 * 180.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsConfig {
    private final String tag = "SettingsConfigResponse";

    private final String ctType = "5";
    private final String cacheKey = "miadsdk_config_settings";
    private final String retryIntervalKey = "configRetryInterval";
    private PreferenceHelper cache = new PreferenceHelper(PreferenceHelper.getDefaultPrefName());
    public static final List defaultRetryIntervals = new ArrayList<>(Arrays.asList(30, 60, 180));
    /**
     * This is the same list object as defaultRetryIntervals, so setRetryIntervals changes the
     * public default list and what every SettingsConfig returns.
     */
    private final List retryIntervalList = defaultRetryIntervals;

    private String readCache() {
        if (cache != null) {
            return cache.getString(cacheKey, "");
        }
        return "";
    }

    private void setRetryIntervals(String intervalStr) {
        if (TextUtils.isEmpty(intervalStr)) {
            return;
        }
        try {
            MLog.d(tag, "config intervalStr = " + intervalStr);
            // Values must be comma-separated with no spaces. "30,abc" clears the list, adds 30,
            // then throws, leaving [30]; "30, 60" likewise leaves [30] because " 60" does not
            // parse.
            String[] intervals = intervalStr.split(",");
            synchronized (retryIntervalList) {
                retryIntervalList.clear();

                for (String interval : intervals) {
                    int unit = Integer.parseInt(interval);
                    retryIntervalList.add(unit);
                }
            }
        } catch (Exception e) {
            MLog.e(tag, "setRetryInterval had error:", e);
        }
    }

    private void saveCache(String extractedConfig) {
        if (cache != null) {
            cache.putString(cacheKey, extractedConfig);
        }
    }

    public List getRetryIntervals() {
        return retryIntervalList;
    }

    public SettingsConfig(String configString) {
        loadConfig(configString);
    }

    private void loadConfig(String configString) {
        String extractedConfig = extractConfig(configString);
        // Example: a response with no ct "5" entry gives "", so the string cached from an earlier
        // response is used. A non-empty entry overwrites the cache before it is parsed.
        if (TextUtils.isEmpty(extractedConfig)) {
            extractedConfig = readCache();
            MLog.i(tag, "get settings config from cache");
        } else {
            saveCache(extractedConfig);
        }
        if (TextUtils.isEmpty(extractedConfig)) {
            MLog.d(tag, "settings config is empty, return");
            return;
        }
        //解析json
        try {
            JSONObject jsonObject = new JSONObject(extractedConfig);
            // If the key is missing, the empty string makes setRetryIntervals return early, and
            // the current list stays as it is.
            String retryIntervalStr = jsonObject.optString(retryIntervalKey, "");
            setRetryIntervals(retryIntervalStr);
        } catch (Exception e) {
            MLog.e(tag, "analytics settings config had error", e);
        }
    }

    private String extractConfig(String configJson) {
        String configStr = "";
        if (TextUtils.isEmpty(configJson)) {
            return configStr;
        }
        // Parse settings configuration
        try {
            JSONArray result = new JSONArray(configJson);
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                // The break makes the first matching entry win. An exception before a match leaves
                // configStr empty, which sends loadConfig to the cache.
                if (ctType.equals(obj.getString("ct"))) {
                    configStr = obj.getString("app");
                    break;
                }
            }
        } catch (Exception e) {
            MLog.e(tag, "get Settings Config had error", e);
        }
        return configStr;
    }
}
