// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (network adapter registry), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.loader;

import java.util.HashMap;
import java.util.Map;

public class AdapterManager {
    private static final AdapterManager INSTANCE = new AdapterManager();
    private final Map<String, String> adapters = new HashMap<>();

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addAdapter(String source, String className) {
        adapters.put(source, className);
    }
}
