/*
 * A one-method hook that maps each text to the form the list displays.
 */
package com.xiaomi.task.callback;

/**
 * Turns a message text or number into what the privacy list shows; null leaves it as it was.
 */
public interface SmsFilter {
    String filter(String body, boolean isCallLog);
}
