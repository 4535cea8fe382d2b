/*
 * notify and notifyQuietly differ only in their channel. Both go through post, which creates the
 * two channels on first use, turns a NotificationBuilder into a platform notification with an
 * optional custom RemoteViews layout, and posts it under an id derived from the small icon.
 * buildForegroundNotification uses the quiet channel but returns the notification without posting
 * it. Prefs wraps a private preferences file that other classes in the package set and clear.
 */
package app.cleanup.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.miui.optimizecenter.R;

/**
 * Posts the cleaner's notifications: the junk and low-storage reminders (sound, heads-up), their
 * quiet variant, and the foreground notification of the cleaner service. Also keeps, per
 * reminder key, the time the reminder became due.
 */
public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    static final String CHANNEL_REMINDER = "cleaner_reminder";
    static final String CHANNEL_QUIET = "cleaner_quiet";
    private static final String PREFS = "cleaner_notification";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile NotificationHelper sInstance;
    private final Context context;

    private NotificationHelper(Context context) {
        // The application context, when there is one, so the shared instance never holds on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NotificationHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotificationHelper(context);
                }
            }
        }
        return sInstance;
    }

    /** The notification id used for the given kind of notification; the same key gives the same id. */
    public int getNotificationId(String key) {
        // Clearing the sign bit and setting bit 0 gives a positive odd id, never 0; a key hashing
        // to -2 gives 0x7FFFFFFF. Different keys can still share an id.
        return key == null ? 1 : (key.hashCode() & 0x7fffffff) | 1;
    }

    /** PendingIntent flags with FLAG_IMMUTABLE added, which Android 12 and later require. */
    public static int pendingFlags(int flags) {
        return flags | PendingIntent.FLAG_IMMUTABLE;
    }

    public static Prefs getPrefs(Context context) {
        // A new wrapper on each call, over the same private preferences file.
        return new Prefs(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    /** Posts the notification with sound and heads-up. */
    public static void notify(Context context, NotificationBuilder builder) {
        post(context, builder, CHANNEL_REMINDER);
    }

    /** Posts the notification silently, into the shade only. */
    public static void notifyQuietly(Context context, NotificationBuilder builder) {
        post(context, builder, CHANNEL_QUIET);
    }

    public static Notification buildForegroundNotification(Context context) {
        ensureChannels(context);
        // Uses the app's icon, or a system sync icon when the app has none; ongoing keeps the user
        // from swiping it away.
        return newBuilder(context, CHANNEL_QUIET)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_sync)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setOngoing(true)
                .build();
    }

    private static void post(Context context, NotificationBuilder b, String channel) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        ensureChannels(context);
        // The message wins over the text as content text; when is multiplied as a long because int
        // seconds times 1000 would overflow past 2,147,483 seconds.
        Notification.Builder nb = newBuilder(context, channel)
                .setSmallIcon(b.smallIcon != 0 ? b.smallIcon : android.R.drawable.stat_notify_more)
                .setContentTitle(b.title)
                .setContentText(b.message != null ? b.message : b.text)
                .setWhen(b.when > 0 ? b.when * 1000L : System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(b.autoCancel);
        if (b.largeIcon != 0) {
            nb.setLargeIcon(Icon.createWithResource(context, b.largeIcon));
        }
        // Only whether badgeIcon is set matters, because the badge then shows the small icon; the
        // call exists from API 26.
        if (b.badgeIcon != 0 && Build.VERSION.SDK_INT >= 26) {
            nb.setBadgeIconType(Notification.BADGE_ICON_SMALL);
        }
        if (b.contentIntent != null) {
            nb.setContentIntent(b.contentIntent);
        }
        if (b.layout != 0) {
            // The custom layout is filled through its views with ids notification_title,
            // notification_text and notification_message; the icon view is set only when a large
            // icon is given.
            String pkg = TextUtils.isEmpty(b.packageName) ? context.getPackageName() : b.packageName;
            RemoteViews views = new RemoteViews(pkg, b.layout);
            views.setTextViewText(R.id.notification_title, b.title);
            views.setTextViewText(R.id.notification_text, b.text);
            views.setTextViewText(R.id.notification_message, b.message);
            if (b.largeIcon != 0) {
                views.setImageViewResource(R.id.notification_icon, b.largeIcon);
            }
            nb.setCustomContentView(views);
        }
        // For example, small icon 0 gives the key notification_0; every post with the same small
        // icon reuses one id and replaces the earlier notification.
        int id = getInstance(context).getNotificationId("notification_" + b.smallIcon);
        try {
            nm.notify(id, nb.build());
        } catch (RuntimeException e) {
            // A missing POST_NOTIFICATIONS grant or a bad resource must not end the caller's job.
            Log.e(TAG, "notify failed", e);
        }
    }

    private static Notification.Builder newBuilder(Context context, String channel) {
        // The channel constructor exists from API 26, so older systems get the builder without a
        // channel.
        if (Build.VERSION.SDK_INT >= 26) {
            return new Notification.Builder(context, channel);
        }
        return new Notification.Builder(context);
    }

    private static void ensureChannels(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both channels are created together, so finding the reminder channel means the quiet one
        // exists too.
        if (nm == null || nm.getNotificationChannel(CHANNEL_REMINDER) != null) {
            return;
        }
        // High importance gives sound and heads-up; the quiet channel below is low importance and
        // appears in the shade only.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_REMINDER,
                context.getString(R.string.notification_channel_reminder), NotificationManager.IMPORTANCE_HIGH));
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_QUIET,
                context.getString(R.string.notification_channel_quiet), NotificationManager.IMPORTANCE_LOW));
    }

    /** Per-key values of the notification bookkeeping. */
    public static class Prefs {
        private final SharedPreferences prefs;

        Prefs(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getInt(String key) {
            return prefs.getInt(key, 0);
        }

        public void remove(String key) {
            prefs.edit().remove(key).apply();
        }

        /** Stores now, in seconds since the epoch, under key. */
        public void putTime(String key) {
            // Seconds cast to int, the unit NotificationBuilder.setWhen takes; apply writes in the
            // background.
            prefs.edit().putInt(key, (int) (System.currentTimeMillis() / 1000L)).apply();
        }
    }
}
