/*
 * Formats video durations for media lists.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Time texts of media lists. formatVideoTime shows a duration in milliseconds as M:SS or H:MM:SS;
 * an unknown (negative) duration shows as --:--.
 */
public class TimeFormat {
    private final Context context;

    public TimeFormat(Context context) {
        this.context = context;
    }

    public String formatVideoTime(long durationMillis) {
        if (durationMillis < 0) {
            return "--:--";
        }
        // Milliseconds are cut to whole seconds before formatting, so 65999 ms shows as 1:05; the
        // hour field appears only from 3600 seconds on.
        return DateUtils.formatElapsedTime(durationMillis / 1000);
    }
}
