// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (network loading), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.loader;

import android.content.Context;

import com.xiaomi.miglobaladsdk.SdkInitializationListener;

public class LoadCallback {
    private static final LoadCallback INSTANCE = new LoadCallback();

    public static LoadCallback getInstance() {
        return INSTANCE;
    }

    /** No ad network is loaded, so initialization finishes at once. */
    public void load(Context context, Object params, SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }
}
