package com.xiaomi.privacy.cleaner.mode;

/**
 * A privacy cleaner that can clean what it found.
 */
public interface Cleanable {
}
