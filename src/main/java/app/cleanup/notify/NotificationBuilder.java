/*
 * A plain holder filled through chained setters that each return this. NotificationHelper.post
 * reads the package-private fields directly, and there a zero icon or layout or a null text means
 * the value was not set.
 */
package app.cleanup.notify;

import android.app.PendingIntent;

/**
 * What one cleaner notification shows: the texts, icons, the custom layout they go into and the
 * screen a tap opens. NotificationHelper turns it into a notification.
 */
public class NotificationBuilder {
    CharSequence message;
    /**
     * Seconds, not milliseconds: post multiplies by 1000 and treats 0 or less as the current time.
     */
    int when;
    CharSequence title;
    CharSequence text;
    /**
     * Also feeds the notification id in post, so notifications with the same small icon replace
     * each other; 0 falls back to a system icon.
     */
    int smallIcon;
    int largeIcon;
    int badgeIcon;
    String packageName;
    /**
     * 0 means no custom view; otherwise packageName falls back to the app's own package when it is
     * empty.
     */
    int layout;
    PendingIntent contentIntent;
    /**
     * True unless changed, so a tap removes the notification.
     */
    boolean autoCancel = true;

    /** The highlighted line of the custom layout. */
    public NotificationBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /** When the reminder became due, in seconds since the epoch; 0 means now. */
    public NotificationBuilder setWhen(int when) {
        this.when = when;
        return this;
    }

    public NotificationBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationBuilder setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    /** The icon the launcher badge uses for this notification. */
    public NotificationBuilder setBadgeIcon(int badgeIcon) {
        this.badgeIcon = badgeIcon;
        return this;
    }

    /** The package whose resources hold the layout. */
    public NotificationBuilder setPackage(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public NotificationBuilder setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }
}
