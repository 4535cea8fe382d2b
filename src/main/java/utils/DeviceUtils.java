/*
 * Reads the current resource configuration to choose the title bar style.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen checks for the title bar.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * A large title above the content fits only in portrait; in landscape the bar stays compact.
     */
    public static boolean supportsLargeTitle(Context context) {
        // Portrait, square and undefined orientations all count as supporting the large title;
        // only landscape turns it off.
        return context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }
}
