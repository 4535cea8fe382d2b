// Stand-in for the galrator clean engine's context (a native engine that can't be had here).
// Own code, written from the callers: it keeps the application context the local engine in
// com.galrator.engine walks with. There is no server, so the network switch is only stored.
package com.galrator.common;

import android.content.Context;

public final class GalraTorContext {
    private static Context sContext;
    private static boolean sAllowNet;
    private static boolean sEngineReady;

    private GalraTorContext() {
    }

    public static synchronized void inject(Context context, Object unused) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized void setAllowNet(boolean allowNet) {
        sAllowNet = allowNet;
    }

    public static synchronized boolean isAllowNet() {
        return sAllowNet;
    }

    /**
     * The local engine needs only the context; it is ready once one was injected.
     */
    public static synchronized boolean initEngine() {
        sEngineReady = sContext != null;
        return sEngineReady;
    }

    public static synchronized boolean isStaging() {
        return false;
    }

    public static synchronized Context getContext() {
        return sContext;
    }
}
