package com.xiaomi.sdk;

// App cache scan: onStartScan(count of entries to scan), onScanItem per entry (return true to stop),
// onFindItem per junk item found, onScanFinish at the end (also after a stop).
interface ICacheCallback {
    void onStartScan(int count);
    boolean onScanItem(String name, int index);
    void onFindItem(String pkgName, String path, long size, boolean advisedDelete);
    void onScanFinish();
}
