/*
 * Checks for a device feature and marks an intent to open in the adjacent window. The two methods
 * are independent, so a caller decides whether to test isSupported before adding the flag.
 */
package app.util;

import android.content.Intent;

/**
 * Split-screen launching on tablets: an activity started from a split pane opens in the pane
 * beside it. WindowInsetsHelper.isSplitMode reads the same flag back.
 */
public final class SplitIntentHelper {

    private SplitIntentHelper() {
    }

    /** The system feature name of MIUI's split-window (side-by-side) launching. */
    public static final String DEFAULT_FEATURE = "miui.software.split_window";

    /** Whether the device declares the given system feature. */
    public static boolean isSupported(android.content.Context context, String feature) {
        return context != null && feature != null
                && context.getPackageManager().hasSystemFeature(feature);
    }

    public static void addMiuiSplitFlags(Intent intent) {
        if (intent != null) {
            // addFlags ORs the bit into the flags already set, so other flags survive and a second
            // call changes nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }
    }
}
