// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (native ad view manager), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.manager;

import android.view.View;

import com.xiaomi.miglobaladsdk.nativead.view.AdView;

public class NativeManager {
    public View getAdView(AdView adView) {
        return null;
    }
}
