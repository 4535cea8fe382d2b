// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (ad report), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.report;

import android.util.Log;

import java.util.Map;

public final class AdReportHelper {
    private static final String TAG = "AdReportHelper";

    /** Logs the event; nothing is sent. */
    public static void report(Map<String, String> event) {
        Log.d(TAG, "report " + event);
    }

    public static void reportPV(String placeId) {
        Log.d(TAG, "reportPV " + placeId);
    }
}
