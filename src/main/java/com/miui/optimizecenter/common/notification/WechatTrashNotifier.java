/*
 * Posts a notification for an amount of WeChat trash. The size is formatted, placed in a localized
 * message and colored. A pending intent opens the app's WeChat clean screen, tagged with where the
 * user came from. The pending intent is built first, and the finished notification is handed to
 * NotificationHelper in one call.
 */
package com.miui.optimizecenter.common.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.miui.optimizecenter.R;

import app.cleanup.notify.NotificationBuilder;
import app.cleanup.notify.NotificationHelper;
import format.FileSizeFormatter;
import theme.DarkModeChecker;

/**
 * The WeChat trash reminder of the timed WeChat scan: the size found, highlighted, and a tap that
 * opens the WeChat cleaner. Built like the WhatsApp reminder (CleanupNotifier).
 */
public final class WechatTrashNotifier {
    private WechatTrashNotifier() {
    }

    public static void show(Context context, long size) {
        String formattedSize = FileSizeFormatter.format(context, size);
        String content = context.getString(R.string.notification_wechat_content, formattedSize);
        Intent intent = new Intent("miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT");
        // Pinning the intent to this package means the action only resolves to this app's own
        // activity.
        intent.setPackage(context.getPackageName());
        intent.putExtra("enter_homepage_way", "WechatCleanNotification");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one pending intent
        // and replace its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                NotificationHelper.pendingFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        int color = context.getResources().getColor(R.color.notification_highlight);
        SpannableString message = new SpannableString(content);
        // The size is searched for in the final text because the localized string decides where it
        // appears. If a translation changes its form, the message keeps its text and gets no
        // color.
        int start = content.indexOf(formattedSize);
        if (start >= 0 && start + formattedSize.length() <= content.length()) {
            message.setSpan(new ForegroundColorSpan(color), start, start + formattedSize.length(), 33);
        }
        // The layout follows dark mode as it stands when the notification is posted.
        NotificationHelper.notify(context, new NotificationBuilder()
                .setWhen(NotificationHelper.getPrefs(context).getInt("key_wechat_time_garbage_cleanup"))
                .setLayout(DarkModeChecker.isDarkMode() ? R.layout.notification_whatsapp_dark : R.layout.notification_whatsapp_light)
                .setPackage(context.getPackageName())
                .setLargeIcon(R.drawable.ic_notification_whatsapp)
                .setSmallIcon(R.drawable.ic_notification_whatsapp)
                .setMessage(message)
                .setTitle(null)
                .setText(context.getString(R.string.notification_wechat_text))
                .setBadgeIcon(R.drawable.notification_badge_primary)
                .setContentIntent(contentIntent));
    }
}
