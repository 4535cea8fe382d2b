/*
 * Turns scanner callbacks, which name a junk kind by an integer type code, into three abstract
 * reports keyed by JunkType. Item and size callbacks map each code directly. Finish callbacks do
 * the same, except that the cache kind is fed by three codes and is reported finished only once
 * all three have finished. The three flags are instance state and are never reset, so one listener
 * serves a single scan.
 */
package app.clean;

import app.scan.ScanListenerAdapter;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public abstract class JunkScanListener extends ScanListenerAdapter {

    /**
     * Finish flags for codes 1, 4 and 1024 in that order; each is set only by onTypeScanFinished.
     */
    private boolean cacheScanDone = false;
    private boolean extraScanDone = false;
    private boolean otherScanDone = false;

    public abstract void reportItem(JunkType junkType, String pkgName, BaseAppUselessModel baseAppUselessModel);

    public abstract void reportItemSize(JunkType junkType, String str, long size, boolean isSystem);

    public abstract void reportTypeFinished(JunkType junkType);

    @Override
    public void onScan(int scanMask, String str) {
    }

    @Override
    public void onTargetScanFileSize(int type, String str, long size, int i, boolean isSystem) {
        // Codes 1, 4 and 1024 go to CACHE, 2 and 64 to RESIDUAL, 8 to AD, 16 to APK and 32 to
        // MEMORY; any other code is dropped.
        switch (type) {
            case 1:
            case 4:
            case 1024:
                reportItemSize(JunkType.CACHE, str, size, isSystem);
                return;
            case 2:
            // Sizes of type 64 count as residual, as do items of that type in onTargetScan.
            case 64:
                reportItemSize(JunkType.RESIDUAL, str, size, isSystem);
                return;
            case 8:
                reportItemSize(JunkType.AD, str, size, isSystem);
                return;
            case 16:
                reportItemSize(JunkType.APK, str, size, isSystem);
                return;
            case 32:
                reportItemSize(JunkType.MEMORY, str, size, isSystem);
                return;
            default:
                return;
        }
    }

    @Override
    public void onTargetScan(int type, String str, BaseAppUselessModel baseAppUselessModel) {
        // Uses the same mapping as onTargetScanFileSize, so an item and its size for one code land
        // on the same JunkType.
        switch (type) {
            case 1:
            case 4:
            case 1024:
                reportItem(JunkType.CACHE, str, baseAppUselessModel);
                return;
            case 2:
            case 64:
                reportItem(JunkType.RESIDUAL, str, baseAppUselessModel);
                return;
            case 8:
                reportItem(JunkType.AD, str, baseAppUselessModel);
                return;
            case 16:
                reportItem(JunkType.APK, str, baseAppUselessModel);
                return;
            case 32:
                reportItem(JunkType.MEMORY, str, baseAppUselessModel);
                return;
            default:
                return;
        }
    }

    @Override
    public void onTypeScanStarted(int type) {
    }

    @Override
    public void onTypeScanFinished(int type) {
        // Only code 2 finishes RESIDUAL; a finish for code 64 falls to the default branch and
        // reports nothing.
        switch (type) {
            case 1:
            case 4:
            case 1024:
                if (type == 1) {
                    this.cacheScanDone = true;
                } else if (type == 4) {
                    this.extraScanDone = true;
                } else {
                    this.otherScanDone = true;
                }
                // Finishes arriving as 4, 1024 and then 1 report CACHE once, on the third call.
                // Any later finish for one of these codes reports it again, because the flags stay
                // true.
                if (this.otherScanDone && this.cacheScanDone && this.extraScanDone) {
                    reportTypeFinished(JunkType.CACHE);
                    return;
                }
                return;
            case 2:
                reportTypeFinished(JunkType.RESIDUAL);
                return;
            case 8:
                reportTypeFinished(JunkType.AD);
                return;
            case 16:
                reportTypeFinished(JunkType.APK);
                return;
            case 32:
                reportTypeFinished(JunkType.MEMORY);
                return;
            default:
                return;
        }
    }
}
