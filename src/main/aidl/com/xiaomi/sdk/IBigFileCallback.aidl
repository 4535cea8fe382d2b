package com.xiaomi.sdk;

// Big file scan: onStartScan(count of entries to scan), onScanItem per entry (return true to stop),
// onFindItem per junk item found, onScanFinish at the end (also after a stop).
interface IBigFileCallback {
    void onStartScan(int count);
    boolean onScanItem(String name, int index);
    void onFindItem(String path, long size);
    void onScanFinish();
}
