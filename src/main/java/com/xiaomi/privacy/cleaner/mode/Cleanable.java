/*
 * Every method has a no-op default, so a cleaner overrides only what it supports.
 */
package com.xiaomi.privacy.cleaner.mode;

/**
 * A privacy cleaner that can clean what it found, and be stopped.
 */
public interface Cleanable {
    default int getSelectedCount() { return 0; }

    default void cancel() { }

    default void stop() { }
}
