/*
 * Guards Activity.runOnUiThread so that late callbacks never touch a finishing or destroyed
 * activity.
 */
package util;

import android.app.Activity;

/**
 * Runs work on an activity's main thread unless the activity is already going away.
 */
public final class UiThreadUtils {
    private UiThreadUtils() {
    }

    public static void runOnUiThread(Activity activity, Runnable runnable) {
        if (activity == null || runnable == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // When the caller is already on the UI thread, Activity.runOnUiThread runs the work at
        // once instead of posting it.
        activity.runOnUiThread(runnable);
    }
}
