/*
 * True only for a non-null activity that is neither finishing nor destroyed, so callers can skip
 * UI work on a screen that is going away.
 */
package app.util;

import android.app.Activity;

/**
 * Whether an activity can still be touched.
 */
public class ActivityChecker {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
