/*
 * Callback interface that a scan processor calls as scanning and cleaning go on.
 */
package com.miui.optimizecenter.appcleaner;

/**
 * The screen a WeChat/QQ scan processor reports to: scan progress, the end of the scan, the clean
 * and its shrinking size, and the swap to the information page.
 */
public interface IScanView {
    void updateScanSize(long size);

    void updateScanPath(String path);

    void onScanFinished();

    void onScanCanceled();

    void onCleanStarted();

    /**
     * Varargs let one call pass several sizes at once; the caller decides what each value means.
     */
    void onCleanProcess(long... values);

    void onShowInformation();

    void onUiDataChanged();

    void showToast(String msg);
}
