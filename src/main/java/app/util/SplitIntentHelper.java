package app.util;

import android.content.Intent;

/**
 * Split-screen launching on tablets: an activity started from a split pane opens in the pane
 * beside it. WindowInsetsHelper.isSplitMode reads the same flag back.
 */
public final class SplitIntentHelper {

    private SplitIntentHelper() {
    }

    public static void addMiuiSplitFlags(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }
    }
}
