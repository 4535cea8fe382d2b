/*
 * Each constant holds a day count that serves as the stored value, the interval and the number in
 * the label; getValue and fromValue convert to and from preferences. Labels come from string
 * resources through the application instance.
 */
package alert;

import android.content.Context;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

/**
 * How often the junk reminder may come: the minimum gap between two cleanup notifications (and
 * the period of the app-specific timed scans). The value stored in settings is the day count.
 */
public enum AlertInterval {
    DAILY(1),
    THREE_DAYS(3),
    SEVEN_DAYS(7),
    FIFTH_DAYS(15),
    THIRTY_DAYS(30);

    private final int days;

    AlertInterval(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    /** The value kept in preferences. */
    public int getValue() {
        return days;
    }

    public int getInterval() {
        return days;
    }

    /** The text shown in settings, e.g. "Every 3 days". */
    public String getLabel() {
        Context context = Application.getInstance();
        if (context == null) {
            // Without an application context the bare number is returned, e.g. "3".
            return String.valueOf(days);
        }
        // One day has its own string; every other count fills the days string, e.g. 7 for
        // SEVEN_DAYS.
        if (days == 1) {
            return context.getString(R.string.alert_interval_daily);
        }
        return context.getString(R.string.alert_interval_days, days);
    }

    public String getTitle() {
        return getLabel();
    }

    public String getIntervalLabel() {
        return getLabel();
    }

    public String getDisplayText() {
        return getLabel();
    }

    public String getDescription() {
        return getLabel();
    }

    public static AlertInterval getDefault() {
        return THREE_DAYS;
    }

    /** The interval stored as {@code value}; an unknown value gives the default. */
    public static AlertInterval fromValue(int value) {
        // Example: a stored 15 gives FIFTH_DAYS; a stored 2 matches nothing and gives THREE_DAYS.
        for (AlertInterval interval : values()) {
            if (interval.days == value) {
                return interval;
            }
        }
        return getDefault();
    }
}
