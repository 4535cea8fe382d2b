/*
 * Builds and posts the cleanup notifications: a low-storage one for cache or deep clean, a
 * junk-size one, and a WhatsApp cleaner one. Each method formats a message string and colours one
 * part of it with notification_highlight. That part is a fixed phrase or the formatted size. Each
 * method also wraps an Intent to the matching activity in a PendingIntent and hands a
 * NotificationBuilder chain to NotificationHelper. The time shown comes from an int stored in
 * NotificationHelper.getPrefs, and the layout depends on DarkModeChecker.isDarkMode.
 */
package app.cleanup.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.deepclean.DeepCleanActivity;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappCleanerActivity;

import format.FileSizeFormatter;
import theme.DarkModeChecker;

public abstract class CleanupNotifier {
    /**
     * Starts from the deep-clean strings formatted with 1 and swaps in the cache strings formatted
     * with 1.5 when deepClean is false. The same flag then picks the target activity, entry tag,
     * title, text, icons and badge, so every deep/cache choice must stay in step.
     */
    public static void showCleanupNotification(Context context, boolean deepClean) {
        String content = context.getString(R.string.notification_low_storage_deep_content, 1);
        String highlight = context.getString(R.string.notification_low_storage_deep_highlight, 1);
        if (!deepClean) {
            content = context.getString(R.string.notification_low_storage_content, 1.5);
            highlight = context.getString(R.string.notification_low_storage_highlight, 1.5);
        }
        Intent intent = new Intent(context, deepClean ? DeepCleanActivity.class : MainActivity.class);
        intent.putExtra("extra_auto_start_scan", true);
        intent.putExtra("enter_homepage_way", !deepClean ? "00005_cache" : "00005_deepclean");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, NotificationHelper.pendingFlags(1073741824));
        int color = context.getResources().getColor(R.color.notification_highlight);
        SpannableString spannableString = new SpannableString(content);
        // The span is applied only when the highlight is found inside the content and ends within
        // it; if a translated content string lacks the phrase, indexOf gives -1 and the message is
        // shown uncoloured.
        int start = content.indexOf(highlight);
        if (start >= 0 && highlight.length() + start <= content.length()) {
            spannableString.setSpan(new ForegroundColorSpan(color), start, highlight.length() + start, 33);
        }
        // The small and large icons use the same drawable, and the time comes from
        // key_time_garbage_cleanup.
        NotificationHelper.notify(context, new NotificationBuilder().setMessage(spannableString).setWhen(NotificationHelper.getPrefs(context).getInt("key_time_garbage_cleanup")).setTitle(context.getString(!deepClean ? R.string.notification_low_storage_title : R.string.notification_low_storage_deep_title)).setText(context.getString(!deepClean ? R.string.notification_low_storage_text : R.string.notification_low_storage_deep_text)).setSmallIcon(!deepClean ? R.drawable.ic_notification_cleanup : R.drawable.ic_notification_deepclean).setLargeIcon(!deepClean ? R.drawable.ic_notification_cleanup : R.drawable.ic_notification_deepclean).setBadgeIcon(!deepClean ? R.drawable.notification_badge_primary : R.drawable.notification_badge_secondary).setPackage(context.getPackageName()).setLayout(DarkModeChecker.isDarkMode() ? R.layout.notification_cleanup_dark : R.layout.notification_cleanup_light).setContentIntent(contentIntent));
    }

    /**
     * Builds the junk notification for the size formatted by FileSizeFormatter, opening
     * MainActivity with auto-scan on. autoCancel is passed to the builder; the show flags choose
     * how, or whether, the notification is posted.
     */
    public static void showCacheNotification(Context context, long size, boolean show, boolean showQuietly, boolean autoCancel) {
        String formattedSize = FileSizeFormatter.format(context, size);
        String content = context.getString(R.string.notification_junk_content, formattedSize);
        String title = context.getString(R.string.notification_junk_title);
        String text = context.getString(R.string.notification_junk_text);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_auto_start_scan", true);
        intent.putExtra("enter_homepage_way", "00005");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, NotificationHelper.pendingFlags(1073741824));
        int color = context.getResources().getColor(R.color.notification_highlight);
        SpannableString spannableString = new SpannableString(content);
        // Example: if the content reads "Junk 1.2 GB found" and the size formats as "1.2 GB",
        // start is 5 and the coloured span covers indexes 5 to 11.
        int start = content.indexOf(formattedSize);
        if (start >= 0 && formattedSize.length() + start <= content.length()) {
            spannableString.setSpan(new ForegroundColorSpan(color), start, formattedSize.length() + start, 33);
        }
        // Reads the same key_time_garbage_cleanup value as the low-storage notification.
        int when = NotificationHelper.getPrefs(context).getInt("key_time_garbage_cleanup");
        NotificationBuilder builder = new NotificationBuilder().setWhen(when).setLargeIcon(R.drawable.ic_notification_cache).setSmallIcon(R.drawable.ic_notification_cache).setMessage(spannableString).setTitle(title).setText(text).setBadgeIcon(R.drawable.notification_badge_secondary).setLayout(DarkModeChecker.isDarkMode() ? R.layout.notification_cleanup_dark : R.layout.notification_cleanup_light).setPackage(context.getPackageName()).setContentIntent(contentIntent).setAutoCancel(autoCancel);
        // show takes precedence over showQuietly when both are true; with both false, the builder
        // is made but nothing is posted.
        if (show) {
            NotificationHelper.notify(context, builder);
        } else if (showQuietly) {
            NotificationHelper.notifyQuietly(context, builder);
        }
    }

    /**
     * Posts normally every time, opening WhatsappCleanerActivity without the auto-scan extra, and
     * takes its time from its own key_whatsapp_time_garbage_cleanup value.
     */
    public static void showWhatsappNotification(Context context, long size) {
        String formattedSize = FileSizeFormatter.format(context, size);
        String content = context.getString(R.string.notification_whatsapp_content, formattedSize);
        Intent intent = new Intent(context, WhatsappCleanerActivity.class);
        intent.putExtra("enter_homepage_way", "WhatsappCleanNotification");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, NotificationHelper.pendingFlags(1073741824));
        String text = context.getString(R.string.notification_whatsapp_text);
        int color = context.getResources().getColor(R.color.notification_highlight);
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(formattedSize);
        if (start >= 0 && formattedSize.length() + start <= content.length()) {
            spannableString.setSpan(new ForegroundColorSpan(color), start, formattedSize.length() + start, 33);
        }
        // The title is set to null, so the highlighted message and the text are the only strings
        // passed.
        NotificationHelper.notify(context, new NotificationBuilder().setWhen(NotificationHelper.getPrefs(context).getInt("key_whatsapp_time_garbage_cleanup")).setLayout(DarkModeChecker.isDarkMode() ? R.layout.notification_whatsapp_dark : R.layout.notification_whatsapp_light).setPackage(context.getPackageName()).setLargeIcon(R.drawable.ic_notification_whatsapp).setSmallIcon(R.drawable.ic_notification_whatsapp).setMessage(spannableString).setTitle(null).setText(text).setBadgeIcon(R.drawable.notification_badge_primary).setContentIntent(contentIntent));
    }
}
