// Stand-in for the galrator clean engine: callbacks of one app scan. Own code, written from the
// callers. A scan calls onScanStarted, then exactly one of onScanFinished, onScanError or
// onScanCanceled.
package com.galrator.engine;

public interface IScanTaskCallBack {
    void onScanStarted();

    void onDirectoryChange(String directory, int fileType);

    /**
     * @param totalSize size of everything found so far in this scan
     */
    void onRubbishFound(JunkEntity junkEntity, long totalSize);

    void onScanFinished(JunkHolder junkHolder);

    void onScanError(int errorCode, JunkHolder junkHolder);

    void onScanCanceled(JunkHolder junkHolder);
}
