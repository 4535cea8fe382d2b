/*
 * Ends background processes of packages through ActivityManager. Both public entry points route
 * each name through killBackground. It skips null names and this app's own package, and logs any
 * failure instead of rethrowing it. The singleton keeps only the application context.
 */
package clean;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Frees memory held by background apps: the memory items of a scan record their package here when
 * they are cleaned, and the one-key memory clean passes its whole list.
 */
public class CleanManager2 {
    private static final String TAG = "CleanManager2";
    private static CleanManager2 sInstance;
    private final Context mContext;

    private CleanManager2(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CleanManager2 getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CleanManager2(context);
        }
        return sInstance;
    }

    /**
     * Ends the background processes of one package for the given user.
     */
    public void recordClean(String packageName, int userId) {
        if (packageName == null) {
            return;
        }
        // userId goes only into the log; killBackground receives the package name alone.
        Log.i(TAG, "clean " + packageName + " of user " + userId);
        killBackground(packageName);
    }

    public void cleanPackages(List<String> packages) {
        if (packages == null) {
            return;
        }
        // Null entries are passed on and skipped inside killBackground.
        for (String packageName : packages) {
            killBackground(packageName);
        }
    }

    private void killBackground(String packageName) {
        // Skips this app's own package, so a clean never ends the cleaner's own processes.
        if (packageName == null || packageName.equals(mContext.getPackageName())) {
            return;
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        try {
            // Needs the KILL_BACKGROUND_PROCESSES permission. A failure, such as the
            // SecurityException thrown when that permission is missing, is logged and the next
            // package still runs.
            am.killBackgroundProcesses(packageName);
        } catch (Exception e) {
            Log.e(TAG, "killBackgroundProcesses " + packageName + " failed", e);
        }
    }
}
