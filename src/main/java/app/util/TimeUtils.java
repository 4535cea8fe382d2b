/*
 * Converts the gap between now and an epoch time into whole days.
 */
package app.util;

import java.util.concurrent.TimeUnit;

/**
 * Date arithmetic for "how long ago" checks.
 */
public class TimeUtils {

    /**
     * Whole days between the given epoch milliseconds and now. A time in the future gives 0.
     */
    public static int daysSince(long timeMillis) {
        long diff = System.currentTimeMillis() - timeMillis;
        if (diff <= 0) {
            return 0;
        }
        // toDays truncates, so a time 47 hours ago gives 1.
        return (int) TimeUnit.MILLISECONDS.toDays(diff);
    }
}
