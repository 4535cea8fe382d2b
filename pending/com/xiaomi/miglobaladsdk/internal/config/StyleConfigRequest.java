/*
 * Loads ad style definitions from two sources into preference stores: a local JSON string given
 * through setLocalConfig, and a remote cloud config requested with the last stored update time.
 * init handles the local string first, then starts the remote request. The request's callback
 * parses the response and writes lastUpdateTime, the disable list and each valid style into
 * cacheStyle, also passing the styles to StyleConfigStore. Both sources filter entries through
 * isInvalidStyle and key them by tagid. isStyleDisabled later reads the stored disable list.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.GlobalHolder;
import com.miui.zeus.utils.JSONUtils;
import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.internal.storage.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleConfigRequest {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile StyleConfigRequest instance = null;

    private String localConfig;
    public static final PreferenceStore cacheStyle = new PreferenceStore("miadsdk_cache_style");
    public static final PreferenceStore localStyle = new PreferenceStore("miadsdk_local_style");
    private volatile boolean loading = false;

    private StyleConfigRequest() {

    }

    private void loadLocalStyles() {
        try {
            // Clearing first means an empty or unparsable local config leaves no styles from an
            // earlier load.
            localStyle.clear();
            if (TextUtils.isEmpty(localConfig)) {
                MLog.d("StyleConfigRequest", "localStyleConfig is invalid");
                return;
            }
            JSONObject localConfigJSON = new JSONObject(localConfig);

            String jsonString = localConfigJSON.optString("styleList");
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() == 0) {
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for a non-object element, so the next line throws.
                // The catch then ends the loop, and entries stored before that element stay.
                JSONObject subObj = jsonArray.optJSONObject(i);
                String tagId = subObj.optString("tagid");
                if (!isInvalidStyle(subObj, tagId)) {
                    localStyle.putString(tagId, subObj.toString());
                }
            }
        } catch (Exception e) {
            MLog.e("StyleConfigRequest", "localStyleConfig is invalid", e);
        }
    }

    private void loadRemoteConfig() {


        // Empty until a remote response has been parsed; the stored value is sent with the
        // request.
        String lastUpdateTime = cacheStyle.getString("lastUpdateTime", "");

        MLog.i("StyleConfigRequest", "loadStyleConfigFromNetwork");
        MediationConfigProxySdk.getStyleCloudConfig(GlobalHolder.getApplicationContext(), 508000,
                Const.CONFIG_STYLE_SETTINGS, "overseaSdkAd", lastUpdateTime, new MediationConfigProxySdk.OnConfigListener() {
                    @Override
                    public void onConfig(String configType) {
                    }

                    @Override
                    public void onConfig(String config, int configType, String requestId) {
                        MLog.d("StyleConfigRequest", "onConfig state: " + configType);
                        String remoteConfig = parseRemoteConfig(config);
                        // loading is cleared only here, after parsing, so it stays true from init
                        // until a response arrives.
                        loading = false;
                        MLog.d("StyleConfigRequest", "remoteConfig: " + remoteConfig);
                    }
                });
    }

    /**
     * setLocalConfig has to be called before this, otherwise loadLocalStyles sees an empty string
     * and only clears localStyle.
     */
    public void init() {
        loading = true;
        loadLocalStyles();
        loadRemoteConfig();
    }

    private String parseRemoteConfig(String config) {
        String appJson;
        if (TextUtils.isEmpty(config)) {
            return "";
        }
        try {
            JSONArray result = new JSONArray(config);
            // An empty array makes this throw, and the catch returns "".
            JSONObject jsonObject = result.getJSONObject(0);
            if (jsonObject == null) {
                MLog.e("StyleConfigRequest", "JsonObject is null");
                return "";
            }
            appJson = jsonObject.getString("app");
            JSONObject app = new JSONObject(appJson);

            String lastUpdateTime = app.optString("lastUpdateTime");
            // lastUpdateTime and disableList are written before styleList is checked, so they
            // update even when the response carries no styles.
            cacheStyle.putString("lastUpdateTime", lastUpdateTime);

            JSONArray disableList = app.optJSONArray("disableList");
            if (disableList != null) {
                cacheStyle.putString("disableList", disableList.toString());
            }

            String jsonString = app.optString("styleList");
            if (TextUtils.isEmpty(jsonString)) {
                MLog.e("StyleConfigRequest", "styleList is null");
                return "";
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() == 0) {
                return null;
            }
            // cacheStyle is never cleared here: a tagid missing from this response keeps its
            // earlier entry, and a repeated tagid overwrites it.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subObj = jsonArray.optJSONObject(i);
                String tagId = subObj.optString("tagid");
                if (!isInvalidStyle(subObj, tagId)) {
                    cacheStyle.putString(tagId, subObj.toString());
                    StyleConfigStore.getInstance().putStyle(tagId, subObj.toString());
                }
            }
            return jsonString;
        } catch (Exception e) {
            MLog.e("StyleConfigRequest", "getStyleConfigString had error", e);
            return "";
        }
    }

    public void setLocalConfig(String localConfig) {
        this.localConfig = localConfig;
    }

    public static boolean isStyleDisabled(String sid) {
        // The "[]" default means no style is disabled before any remote config is stored. Matching
        // is exact string equality on sid.
        String disableList = cacheStyle.getString("disableList", "[]");
        try {
            if (JSONUtils.optStringArray(new JSONArray(disableList)).contains(sid))
                return true;

        } catch (JSONException e) {
            MLog.w("StyleConfigRequest", "", e);
        }
        return false;
    }

    /**
     * A style needs a non-empty tagid, tid and sid, and a styleInfo that is either a JSON object
     * or a non-empty string. Example: {"tagid":"t1","tid":"1","sid":"s1","styleInfo":{}} passes.
     * The same object without styleInfo fails because optString returns "".
     */
    private boolean isInvalidStyle(JSONObject subObj, String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return true;
        }

        if(TextUtils.isEmpty(subObj.optString("tid"))){
            return true;
        }

        if(TextUtils.isEmpty(subObj.optString("sid"))){
            return true;
        }

        if (subObj.optJSONObject("styleInfo") == null) {
            return TextUtils.isEmpty(subObj.optString("styleInfo"));
        }

        return false;
    }


    public static StyleConfigRequest getInstance() {
        if (null == instance) {
            synchronized (StyleConfigRequest.class) {
                if (null == instance) {
                    instance = new StyleConfigRequest();
                }
            }
        }
        return instance;
    }
}
