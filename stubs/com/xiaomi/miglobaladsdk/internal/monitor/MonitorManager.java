// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (monitor), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.monitor;

import android.content.Context;

public class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
