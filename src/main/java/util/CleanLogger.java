/*
 * Writes info-level log lines and gives a one-line text form of a junk model for them.
 */
package util;

import android.util.Log;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

/**
 * Log lines about what a clean removes.
 */
public final class CleanLogger {

    private CleanLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static String describe(BaseAppUselessModel model) {
        // A null model prints as the word null instead of throwing, so callers can log it before
        // checking.
        if (model == null) {
            return "null";
        }
        return "name=" + model.getName()
                + ", package=" + model.getPackageName()
                + ", path=" + model.getPath()
                + ", size=" + model.getSize();
    }
}
