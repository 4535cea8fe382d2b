/*
 * Writes info-level lines under one fixed tag; String.valueOf turns a null message into the text
 * "null".
 */
package com.xiaomi.util;

import android.util.Log;

/**
 * The clean SDK's log line.
 */
public class Logger {
    private static final String TAG = "XiaomiCleaner";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
