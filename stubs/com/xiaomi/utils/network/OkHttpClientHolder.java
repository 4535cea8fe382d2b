// Stand-in for a utility class of the MiGlobalAdSDK mediation ad SDK, which is not on this machine:
// only the members the app calls.
package com.xiaomi.utils.network;

import android.content.Context;

/** The SDK's HTTP client holder; the stand-in opens no connection. */
public final class OkHttpClientHolder {
    private static volatile boolean logEnabled;

    private OkHttpClientHolder() {
    }

    public static void initialize(Context context) {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
