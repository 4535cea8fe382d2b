// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (executors), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ThreadManager {
    public static final Executor networkExecutor = Executors.newSingleThreadExecutor();
    public static final Executor diskExecutor = Executors.newSingleThreadExecutor();

    private ThreadManager() {
    }
}
