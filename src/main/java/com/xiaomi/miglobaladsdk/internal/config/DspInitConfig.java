package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is to parse dspInit tags
 */
class DspInitConfig {

    /**
     * miInitType is static, so each parse overwrites it for all instances. getMiInitType on an
     * older object returns the latest parsed value.
     */
    private static String miInitType;

    private final List dspInits = new ArrayList<>();




    /**
     * Parse configString into a DspInitConfig object
     *
     * @param configString a JSON String containing the dspInit configuration
     * @return a DspInitConfig object
     */
    static DspInitConfig parse(String configString) {
        // Only empty input returns null. Malformed JSON still returns an object, because the
        // object is created before parsing, and its list stays empty.
        if (TextUtils.isEmpty(configString)) {
            return null;
        }

        DspInitConfig dspInitConfig = null;
        try {
            dspInitConfig = new DspInitConfig();

            JSONObject jsonObject = new JSONObject(configString);

            miInitType = jsonObject.optString("miInitType");

            JSONArray dspInit = jsonObject.optJSONArray("dspInit");
            fillList(dspInitConfig.dspInits, dspInit);

        } catch (Exception e) {
            MLog.e("DspInitConfigResponse", "ConfigResponse create error", e);
        }
        return dspInitConfig;
    }

    /**
     * Get miInitType
     *
     * @return String miInitType
     */
    String getMiInitType() {
        return miInitType;
    }


    /**
     * Get configuration string for DspInit from config string from server
     *
     * @param resp the config string returned from server
     * @return the configuration string for dspInit
     */
    static String getConfigApp(String resp) {
        try {
            JSONArray arr = new JSONArray(resp);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // The entry whose ct is "7" carries the dspInit config, and the first match is
                // used. Bad JSON, null input or a missing key gives "".
                if ("7".equals(obj.getString("ct"))) {
                    return obj.getString("app");
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Get the all support mi dsp to init
     *
     * @return List
     */
    List getDspInits() {
        return dspInits;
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
        } catch (Exception ignored) {
        }
    }
}
