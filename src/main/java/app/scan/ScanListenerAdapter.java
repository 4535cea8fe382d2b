/*
 * Gives empty bodies to every ScanListener callback except onTargetScan. Subclasses must still
 * implement that one and can override only the others they need.
 */
package app.scan;

public abstract class ScanListenerAdapter implements ScanListener {
   public ScanListenerAdapter() {
   }

   @Override
   public void onScan(int type, String path) {
   }

   @Override
   public void onScanCanceled() {
   }

   @Override
   public void onScanFinished() {
   }

   @Override
   public void onScanStarted() {
   }

   @Override
   public void onTargetScanFileSize(int type, String path, long size, int value, boolean isAdvisedDelete) {
   }

   @Override
   public void onTypeScanFinished(int type) {
   }

   @Override
   public void onTypeScanStarted(int type) {
   }
}
