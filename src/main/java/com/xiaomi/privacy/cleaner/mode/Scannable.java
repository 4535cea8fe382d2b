/*
 * Every count defaults to zero, so a cleaner that does not override one reports 0 for it;
 * getPriority also defaults to 0.
 */
package com.xiaomi.privacy.cleaner.mode;

/**
 * A privacy cleaner that can scan; each cleaner overrides the counts it keeps.
 */
public interface Scannable {
    default int getTotalCount() { return 0; }

    default int getNewCount() { return 0; }

    default int getRecordCount() { return 0; }

    default int getCategoryCount() { return 0; }

    default int getUnitCount() { return 0; }

    default int getSmsCount() { return 0; }

    default int getPrivacyCount() { return 0; }

    default int getPriority() { return 0; }
}
