/*
 * Log levels ranked by number, from ERROR at 0 up to ALL at 1000.
 */
package com.miui.zeus.logger.impl;

enum LogLevel {
    ERROR(0), WARN(1), INFO(2), DEBUG(3), VERBOSE(4), ALL(1000);

    private int mValue;

    LogLevel(int value) {
        mValue = value;
    }


    public int value() {
        return mValue;
    }

    public static LogLevel valueOf(int value) {
        for (LogLevel logLevel : LogLevel.values()) {
            if (value == logLevel.value()) {
                return logLevel;
            }
        }
        // No match, for example 5, falls back to ALL.
        return ALL;
    }
}
