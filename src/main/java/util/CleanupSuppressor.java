/*
 * Decides whether cleanup reminders are held back, and leans towards silence when the answer is
 * unclear.
 */
package util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Whether cleanup reminders must not be posted now: the user has turned this app's
 * notifications off, or the system is in Do Not Disturb.
 */
public class CleanupSuppressor {

    public static boolean isSuppressed(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no notification service nothing can be posted, so this counts as suppressed.
        if (nm == null) {
            return true;
        }
        if (!nm.areNotificationsEnabled()) {
            return true;
        }
        // Only the NONE and ALARMS filters suppress. PRIORITY, ALL and UNKNOWN let the reminder
        // through.
        int filter = nm.getCurrentInterruptionFilter();
        return filter == NotificationManager.INTERRUPTION_FILTER_NONE
                || filter == NotificationManager.INTERRUPTION_FILTER_ALARMS;
    }
}
