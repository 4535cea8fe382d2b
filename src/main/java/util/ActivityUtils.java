/*
 * One null-safe liveness test, offered under three names.
 */
package util;

import android.app.Activity;

/**
 * Checks made before touching an activity from a callback that may arrive late.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** True while the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityValid(Activity activity) {
        // Null is checked first so the two calls after it never run on a null activity;
        // isDestroyed needs API level 17.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Activity activity) {
        return isActivityValid(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityValid(activity);
    }
}
