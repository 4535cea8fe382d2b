// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (application context holder), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppContextProvider {
    private static volatile Context sContext;
    private static volatile Handler sMainHandler;

    private AppContextProvider() {
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
