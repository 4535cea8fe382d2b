/*
 * One static timestamp, shared by every caller in the process, decides whether a tap comes too
 * soon after the last accepted one.
 */
package app.util;

import android.os.SystemClock;

/**
 * Drops taps that follow the previous accepted tap too closely, so a quick double tap on a row
 * opens its dialog once.
 */
public final class ClickUtils {
    private static final long MIN_CLICK_INTERVAL_MS = 500L;
    private static long lastClickTime;

    private ClickUtils() {
    }

    /** True when the previous accepted tap was less than half a second ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Rejected taps don't move lastClickTime. With an accepted tap at 1000 ms, taps at 1300
        // and 1600 are both timed from 1000, so the first is dropped and the second accepted. Zero
        // marks that no tap has been accepted yet.
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
