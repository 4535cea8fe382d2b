// Stand-in for the Tencent cleaning SDK (pelmelix): callbacks of one scan. Own code, written
// from the callers. Each scan calls onScanStarted once and then exactly one of onScanFinished,
// onScanError or onScanCanceled.
package pelmelix.fg.module.cleanV2;

public interface IScanTaskCallBack {
    void onScanStarted();

    void onDirectoryChange(String directory, int scanType);

    void onRubbishFound(RubbishEntity rubbishEntity);

    void onScanFinished(RubbishHolder rubbishHolder);

    void onScanError(int errorCode, RubbishHolder rubbishHolder);

    void onScanCanceled(RubbishHolder rubbishHolder);
}
