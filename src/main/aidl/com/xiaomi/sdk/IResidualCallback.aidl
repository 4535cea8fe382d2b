package com.xiaomi.sdk;

// Residual (leftover folders of removed apps) scan: onStartScan(count of entries to scan), onScanItem per entry (return true to stop),
// onFindItem per junk item found, onScanFinish at the end (also after a stop).
interface IResidualCallback {
    void onStartScan(int count);
    boolean onScanItem(String name, int index);
    void onFindItem(String pkgName, String path, long size, boolean advisedDelete);
    void onScanFinish();
}
