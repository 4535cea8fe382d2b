package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is to parse several select tags
 * Now contains: selectLogKey, selectDsp
 */
class SelectConfig {


    // Values of selectLogKey
    private final List selectLogKeys = new ArrayList<>();

    // Values of selectDsp
    private final List selectDsps = new ArrayList<>();


    /**
     * Parse configString into a SelectConfig object
     *
     * @param configString a JSON String containing the select configuration
     * @return a SelectConfig object
     */
    static SelectConfig parse(String configString) {
        // Only empty input returns null. Malformed JSON still returns an object with both lists
        // empty.
        if (TextUtils.isEmpty(configString)) {
            return null;
        }

        SelectConfig selectConfig = null;
        try {
            selectConfig = new SelectConfig();

            // Both arrays are required. If either key is missing, getJSONArray throws before
            // either fillList call, so both lists stay empty even when the other key is present.
            JSONObject jsonObject = new JSONObject(configString);
            //解析 selectLogKey
            JSONArray selectLogKey = jsonObject.getJSONArray("selectLogKey");
            //解析 selectDsp
            JSONArray selectDsp = jsonObject.getJSONArray("selectDsp");

            fillList(selectConfig.selectLogKeys, selectLogKey);

            fillList(selectConfig.selectDsps, selectDsp);

        } catch (Exception e) {
            MLog.e("ConfigResponse", "ConfigResponse create error", e);
        }
        return selectConfig;
    }


    /**
     * Get the selected log keys from server
     *
     * @return List
     */
    List getSelectLogKeys() {
        return selectLogKeys;
    }

    /**
     * Get the configuration string for select tags from the config string from server
     *
     * @return the "app" string of the entry with ct "3", or an empty string
     */
    static String parseAppConfig(String resp) {
        try {
            JSONArray arr = new JSONArray(resp);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // The entry whose ct is "3" carries the select config, and the first match is
                // used. Bad JSON, null input or a missing key gives "".
                if ("3".equals(obj.getString("ct"))) {
                    return obj.getString("app");
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Get the selected DSPs from server
     *
     * @return List
     */
    List getSelectDsps() {
        return selectDsps;
    }


    /**
     * Convert string array into a string list
     *
     * @param list      The string list to return, existing data would be cleared
     * @param jsonArray The string array to convert
     */
    private static void fillList(List list, JSONArray jsonArray) {
        if (list == null) {
            return;
        }

        if (jsonArray == null) {
            return;
        }

        // Clearing happens only when both arguments are non-null, so a null array keeps the
        // current contents. Empty strings are dropped, so ["a","","b"] yields [a, b].
        list.clear();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String str = jsonArray.optString(i);
                if (!TextUtils.isEmpty(str)) {
                    list.add(str);
                }
            }
        } catch (Exception e) {
        }
    }


}
