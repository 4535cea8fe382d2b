// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (SDK environment), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.sdk;

import android.content.Context;

public final class SdkEnv {
    public static volatile boolean debugEnabled;
    public static Object crashListener;

    private SdkEnv() {
    }

    public static void init(Context context) {
    }
}
