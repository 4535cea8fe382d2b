/*
 * Callbacks for a scan's lifecycle: the whole scan's start, cancel and finish, each type's start
 * and finish, progress paths, and found targets with their model or size. ScanManager delivers
 * them on the main thread.
 */
package app.scan;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public interface ScanListener {
   void onScan(int type, String path);

   void onScanCanceled();

   void onScanFinished();

   void onScanStarted();

   void onTargetScan(int type, String path, BaseAppUselessModel model);

   void onTargetScanFileSize(int type, String path, long size, int value, boolean isAdvisedDelete);

   void onTypeScanFinished(int type);

   void onTypeScanStarted(int type);
}
