/*
 * PrivacyCleanerFactory implements this and registers itself on each cleaner in initialize, then
 * relays these events, keyed by cleaner type, to its client callbacks.
 */
package com.xiaomi.privacy.cleaner.mode;

import com.xiaomi.privacy.scanitem.BasePrivacyInfo;

/**
 * Listens to one privacy cleaner; the cleaner hands itself over when the listener is set, then
 * reports its scan: the start, each summary and row found, and the finish.
 */
public interface CleanerListener {
    void setCleaner(AbstractCleaner cleaner);

    void onScanStart(AbstractCleaner.CLEANER_TYPE type);

    void onItemFound(AbstractCleaner.CLEANER_TYPE type, BasePrivacyInfo info);

    void onScanFinish(AbstractCleaner.CLEANER_TYPE type);
}
