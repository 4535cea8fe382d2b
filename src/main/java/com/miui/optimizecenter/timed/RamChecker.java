package com.miui.optimizecenter.timed;

import android.content.Context;
import android.util.Log;

import app.shortcut.ShortcutHelper;

import app.util.AppLabelHelper;

import app.cleanup.BackgroundTaskRunner;

/**
 * Static utility for checking RAM usage and passing it to {@link ShortcutHelper}.
 */
public abstract class RamChecker {

    /**
     * Checks current RAM usage, logs it together with the capacity-based
     * threshold, and passes the used percentage to {@link ShortcutHelper}.
     */
    public static void checkRam(Context context) {
        int totalMemory = AppLabelHelper.getTotalMemory();
        int availableMemory = AppLabelHelper.getAvailableMemory();
        // A total of 0 would divide by zero. Available memory above the total would give a
        // negative ratio.
        if (totalMemory == 0 || totalMemory < availableMemory) {
            Log.e("RAMChecker", "checkRAM: get memory info error!!!");
            return;
        }
        // e.g. total 4000, available 1000 gives (4000 - 1000) / 4000 = 0.75.
        float usedRatio = (float) (totalMemory - availableMemory) / totalMemory;
        Log.i("RAMChecker", "checkRAM: usedPercent=" + usedRatio);
        Log.i("RAMChecker", "checkRAM: threshold=" + getRamThreshold(totalMemory));
        // The percentage is truncated, not rounded: 0.759 becomes 75.
        ShortcutHelper.updateShortcut(context, (int) (usedRatio * 100));
    }

    /**
     * Returns the memory usage threshold for the given total RAM capacity tiers:
     * - &le; 2 GB → 85%
     * - &le; 4 GB → 80%
     * - &gt; 4 GB → 70%
     *
     * @param totalRam total RAM in MB
     */
    private static float getRamThreshold(int totalRam) {
        // MB is converted with decimal factors. A 2048 MB device gives 2,048,000,000, which is
        // above 2,000,000,000, so it falls in the 0.8 tier.
        long ramBytes = (long) totalRam * 1000000L;
        if (ramBytes <= 2000000000L) {
            return 0.85f;
        }
        return ramBytes <= 4000000000L ? 0.8f : 0.7f;
    }

    /** Background task that runs {@link #checkRam} on a background thread. */
    public static class RamCheckTask implements Runnable {
        final Context appContext;

        public RamCheckTask(Context context) {
            // The application context is kept so the task holds no reference to an activity.
            this.appContext = context.getApplicationContext();
        }

        public void schedule() {
            BackgroundTaskRunner.getSharedInstance().postIo(this);
        }

        @Override
        public void run() {
            RamChecker.checkRam(appContext);
        }
    }
}
