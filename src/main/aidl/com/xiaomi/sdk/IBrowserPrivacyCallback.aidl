package com.xiaomi.sdk;

// Browser privacy scan: onScanStart, onItemFound per item (title and record count), onScanFinish.
// cleanerType is the ordinal of AbstractCleaner.CLEANER_TYPE that the event is for.
interface IBrowserPrivacyCallback {
    void onScanStart(int cleanerType);
    void onItemFound(int cleanerType, String title, int count);
    void onScanFinish(int cleanerType);
}
