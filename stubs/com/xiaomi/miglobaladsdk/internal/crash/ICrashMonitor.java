// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (crash monitor interface), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.crash;

import android.content.Context;

import java.util.List;

public interface ICrashMonitor {
    void init(Context context, String module);

    ICrashMonitor setDebug(boolean debug);

    ICrashMonitor setKillSelf(boolean killSelf);

    ICrashMonitor setWhiteList(List<String> list);
}
