/*
 * Both flags are computed once when the class loads, from Log.isLoggable on one tag; ENABLED only
 * mirrors DEBUG.
 */
package debug;

import android.util.Log;

/**
 * Debug switches. Debug logging is on when the log tag "CleanMaster" is set loggable at DEBUG
 * (adb shell setprop log.tag.CleanMaster D) before the process starts.
 */
public class DebugConfig {
    public static final boolean DEBUG = isLoggable(Log.DEBUG);
    public static final boolean ENABLED = DEBUG;
    /** Cloud settings are logged in full and read from the debug module. */
    public static final boolean CLOUD_DEBUG = isLoggable(Log.VERBOSE);

    private static boolean isLoggable(int level) {
        // Catching Throwable keeps a failure of this check from breaking class initialization; the
        // flag is then simply false.
        try {
            return Log.isLoggable("CleanMaster", level);
        } catch (Throwable e) {
            return false;
        }
    }
}
