package com.miui.optimizecenter.information;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout used when no layout has been downloaded: the two ad slots of the result list, with
 * placeholders around them.
 */
public final class ActivityChecker {
    private static final String TAG = "ActivityChecker";
    private static final String DEFAULT_LAYOUT = "{\"status\":1,\"data\":["
            + "{\"type\":\"001\",\"data\":{\"template\":10001,\"extra\":{\"adPositionInLayout\":1}}},"
            + "{\"type\":\"005\",\"data\":{}},"
            + "{\"type\":\"001\",\"data\":{\"template\":10001,\"extra\":{\"adPositionInLayout\":2}}},"
            + "{\"type\":\"005\",\"data\":{}}"
            + "]}";

    private ActivityChecker() {
    }

    public static InformationResult getDefaultData(String category) {
        try {
            return InformationResult.parse(new JSONObject(DEFAULT_LAYOUT), category);
        } catch (JSONException e) {
            Log.e(TAG, "default layout", e);
            return InformationResult.parse(new JSONObject(), category);
        }
    }
}
