package com.xiaomi.privacy.cleaner.mode;

/**
 * A privacy cleaner that can scan.
 */
public interface Scannable {
}
