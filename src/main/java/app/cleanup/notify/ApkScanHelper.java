/*
 * handleLaunch removes the APK alert key from NotificationHelper's preferences, so Prefs.getInt
 * reads 0 for it again; a null activity does nothing.
 */
package app.cleanup.notify;

import android.app.Activity;

/**
 * The APK list was opened: the APK alert's flag in the notification bookkeeping is cleared, as
 * the WhatsApp cleaner does for its own reminder.
 */
public final class ApkScanHelper {
    static final String KEY_APK_ALERT = "key_apk_time_garbage_cleanup";

    private ApkScanHelper() {
    }

    public static void handleLaunch(Activity activity) {
        if (activity == null) {
            return;
        }
        NotificationHelper.getPrefs(activity).remove(KEY_APK_ALERT);
    }
}
