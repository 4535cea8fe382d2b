// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (ad renderers), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.loader;

import java.util.Collections;
import java.util.List;

public final class DefaultRenderers {
    public static List<String> getRendererClassNames() {
        return Collections.emptyList();
    }
}
