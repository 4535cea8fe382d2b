/*
 * Writes debug messages under the MiuixHaptic tag, each with a stack trace, but only when
 * log.miuix.haptic.enabled is true.
 */
package app.haptic;

import android.util.Log;

import android.os.SystemProperties;

public abstract class HapticLogger {
    /**
     * Read once at class load, so a later change to the property has no effect in a running
     * process.
     */
    private static final boolean logEnabled = SystemProperties.getBoolean("log.miuix.haptic.enabled", false);

    public static void log(String message) {
        if (logEnabled) {
            // Never thrown; passing it makes Log.d print the caller's stack.
            Throwable stackTrace = new Throwable();
            Log.d("MiuixHaptic", message, stackTrace);
        }
    }
}
