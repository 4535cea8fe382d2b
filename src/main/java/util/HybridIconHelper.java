/*
 * Gates the quick-app icon offer on a single package lookup.
 */
package util;

import android.content.Context;

/**
 * Whether the quick-app (hybrid) platform is on the device, which is what offers to turn an
 * uninstalled app into a quick-app icon.
 */
public final class HybridIconHelper {
    private static final String HYBRID_PACKAGE = "com.miui.hybrid";

    private HybridIconHelper() {
    }

    /**
     * Returns true only when AppInstallUtils finds HYBRID_PACKAGE installed; nothing else about
     * that package is checked.
     */
    public static boolean canCreateIcon(Context context) {
        return AppInstallUtils.isInstalled(context, HYBRID_PACKAGE);
    }
}
