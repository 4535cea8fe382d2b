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
}
