package com.xiaomi.privacy.cleaner.mode;

/**
 * Listens to one privacy cleaner; the cleaner hands itself over when the listener is set.
 */
public interface CleanerListener {
    void setCleaner(AbstractCleaner cleaner);
}
