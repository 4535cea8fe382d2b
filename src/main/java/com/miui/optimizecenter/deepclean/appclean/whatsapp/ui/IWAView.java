/*
 * Declares the callbacks a WhatsApp screen implements to show scan progress, the scanned size,
 * completion and the start of cleaning.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp.ui;

/**
 * The view WAMainProcessor drives during a WhatsApp scan and clean.
 */
public interface IWAView {

    void onStartScan();

    void showScanningPath(String path);

    void showInformation();

    void refreshUi();

    void showScannedSize(long size);

    void showScanFinished();

    void onStartClean();
}
