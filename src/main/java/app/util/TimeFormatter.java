/*
 * Formats epoch milliseconds with the date and time formats of the given context, and sorts times
 * into age buckets measured against the current clock.
 */
package app.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Dates of files as the lists show them, in the user's date format.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** The day of the time, e.g. a group title of the video list. */
    public static String formatDate(Context context, long timeMillis) {
        return DateFormat.getDateFormat(context).format(new Date(timeMillis));
    }

    /** The day and the time of day, e.g. a file row of the app cleaner's lists. */
    public static String formatTime(Context context, long timeMillis) {
        Date date = new Date(timeMillis);
        // The two parts are formatted separately and joined with one space: date first, then time
        // of day.
        return DateFormat.getDateFormat(context).format(date) + " "
                + DateFormat.getTimeFormat(context).format(date);
    }
    /**
     * The age bucket of a time: 7 within the last 7 days, 30 within the last 30 days, else 0.
     */
    public static int getDaysGroup(long timeMillis) {
        // A future time gives a negative age and so lands in the 7 bucket. Example: 10 days ago is
        // over 7 days but within 30, so it gives 30.
        long age = System.currentTimeMillis() - timeMillis;
        long day = 24L * 60 * 60 * 1000;
        if (age <= 7 * day) {
            return 7;
        }
        if (age <= 30 * day) {
            return 30;
        }
        return 0;
    }
}
