package app.cleanup.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.deepclean.DeepCleanActivity;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappCleanerActivity;

import format.FileSizeFormatter;
import theme.DarkModeChecker;

/**
 * Posts cleanup notifications whose message has one substring drawn in a highlight color. The
 * highlight is skipped when that substring is not found.
 */
public abstract class CleanupNotifier {
    public static void showCleanupNotification(Context context, boolean deepClean) {
        // The deep-clean strings are the defaults. The cache branch replaces content and highlight
        // together, so the highlight is always looked up in its matching message.
        String content = context.getString(2131887053, 1);
        String highlight = context.getString(2131887063, 1);
        if (!deepClean) {
            content = context.getString(2131887050, 1.5);
            highlight = context.getString(2131887062, 1.5);
        }
        Intent intent = new Intent(context, deepClean ? DeepCleanActivity.class : MainActivity.class);
        intent.putExtra("extra_auto_start_scan", true);
        intent.putExtra("enter_homepage_way", !deepClean ? "00005_cache" : "00005_deepclean");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, NotificationHelper.pendingFlags(1073741824));
        int color = context.getResources().getColor(2131101520);
        SpannableString spannableString = new SpannableString(content);
        // indexOf returns -1 when a translation lacks the highlight text, and then no span is set.
        // Example: content "abcXYZ" with highlight "XYZ" gives start 3 and span end 6.
        int start = content.indexOf(highlight);
        if (start >= 0 && highlight.length() + start <= content.length()) {
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not colored.
            spannableString.setSpan(new ForegroundColorSpan(color), start, highlight.length() + start, 33);
        }
        // The timestamp comes from the same preference key that the cache notification uses. The
        // layout is chosen by dark mode at post time.
        NotificationHelper.notify(context, new NotificationBuilder().setMessage(spannableString).setWhen(NotificationHelper.getPrefs(context).getInt("key_time_garbage_cleanup")).setTitle(context.getString(!deepClean ? 2131887052 : 2131887054)).setText(context.getString(!deepClean ? 2131887051 : 2131887048)).setSmallIcon(!deepClean ? 2131231226 : 2131231225).setLargeIcon(!deepClean ? 2131231226 : 2131231225).setBadgeIcon(!deepClean ? 2131232324 : 2131232325).setPackage(context.getPackageName()).setLayout(DarkModeChecker.isDarkMode() ? 2131624050 : 2131624051).setContentIntent(contentIntent));
    }

    /**
     * When show is set it wins over showQuietly. When both are false, the builder is made but
     * nothing is posted.
     */
    public static void showCacheNotification(Context context, long size, boolean show, boolean showQuietly, boolean autoCancel) {
        String formattedSize = FileSizeFormatter.format(context, size);
        String content = context.getString(2131887032, formattedSize);
        String title = context.getString(2131887030);
        String text = context.getString(2131887028);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_auto_start_scan", true);
        intent.putExtra("enter_homepage_way", "00005");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, NotificationHelper.pendingFlags(1073741824));
        int color = context.getResources().getColor(2131101520);
        SpannableString spannableString = new SpannableString(content);
        // Only the first occurrence of the formatted size is colored.
        int start = content.indexOf(formattedSize);
        if (start >= 0 && formattedSize.length() + start <= content.length()) {
            spannableString.setSpan(new ForegroundColorSpan(color), start, formattedSize.length() + start, 33);
        }
        int when = NotificationHelper.getPrefs(context).getInt("key_time_garbage_cleanup");
        NotificationBuilder builder = new NotificationBuilder().setWhen(when).setLargeIcon(2131231143).setSmallIcon(2131231143).setMessage(spannableString).setTitle(title).setText(text).setBadgeIcon(2131232325).setLayout(DarkModeChecker.isDarkMode() ? 2131624050 : 2131624051).setPackage(context.getPackageName()).setContentIntent(contentIntent).setAutoCancel(autoCancel);
        if (show) {
            NotificationHelper.notify(context, builder);
        } else if (showQuietly) {
            NotificationHelper.notifyQuietly(context, builder);
        }
    }

    /**
     * This uses its own timestamp key and a null title, and sets no auto-start-scan extra.
     */
    public static void showWhatsappNotification(Context context, long size) {
        String formattedSize = FileSizeFormatter.format(context, size);
        String content = context.getString(2131887079, formattedSize);
        Intent intent = new Intent(context, WhatsappCleanerActivity.class);
        intent.putExtra("enter_homepage_way", "WhatsappCleanNotification");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, NotificationHelper.pendingFlags(1073741824));
        String text = context.getString(2131887078);
        int color = context.getResources().getColor(2131101520);
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(formattedSize);
        if (start >= 0 && formattedSize.length() + start <= content.length()) {
            spannableString.setSpan(new ForegroundColorSpan(color), start, formattedSize.length() + start, 33);
        }
        NotificationHelper.notify(context, new NotificationBuilder().setWhen(NotificationHelper.getPrefs(context).getInt("key_whatsapp_time_garbage_cleanup")).setLayout(DarkModeChecker.isDarkMode() ? 2131623968 : 2131623969).setPackage(context.getPackageName()).setLargeIcon(2131232552).setSmallIcon(2131232552).setMessage(spannableString).setTitle(null).setText(text).setBadgeIcon(2131232324).setContentIntent(contentIntent));
    }
}
