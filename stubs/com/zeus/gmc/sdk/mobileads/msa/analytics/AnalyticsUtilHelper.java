// Stand-in for the MSA analytics SDK used by the ad SDK, which is not on this machine: only the
// members the app calls; it records and sends nothing.
package com.zeus.gmc.sdk.mobileads.msa.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AnalyticsUtilHelper {
    private static final AnalyticsUtilHelper INSTANCE = new AnalyticsUtilHelper();

    public static AnalyticsUtilHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs the action; nothing is sent. */
    public void trackAction(String packageName, String configKey, Map<String, Object> params) {
        Log.d("AnalyticsUtilHelper", "trackAction " + packageName + "/" + configKey + " " + params);
    }
}
