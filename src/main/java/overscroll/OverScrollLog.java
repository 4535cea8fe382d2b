/*
 * Logs under the "OverScroll" tag. Whether debug (level 3) and verbose (level 2) output is enabled
 * is read once, when the class loads, and each method checks the matching flag.
 */
package overscroll;

import android.util.Log;

import java.util.Locale;

abstract class OverScrollLog {
    private static final boolean debugEnabled = Log.isLoggable("OverScroll", 3);
    private static final boolean verboseEnabled = Log.isLoggable("OverScroll", 2);

    public static void logDebug(String str) {
        if (debugEnabled) {
            Log.d("OverScroll", str);
        }
    }

    /**
     * Formatting happens only when debug output is enabled, so disabled calls skip it; Locale.US
     * keeps numbers the same on every device locale.
     */
    public static void logDebugf(String str, Object... objArr) {
        if (debugEnabled) {
            Log.d("OverScroll", String.format(Locale.US, str, objArr));
        }
    }

    public static void logVerbose(String str) {
        if (verboseEnabled) {
            Log.v("OverScroll", str);
        }
    }

    public static void logVerbosef(String str, Object... objArr) {
        if (verboseEnabled) {
            Log.v("OverScroll", String.format(Locale.US, str, objArr));
        }
    }
}
