/*
 * Turns scanner callbacks into DeepCleanType events for subclasses: onTargetScan and
 * onTargetScanFileSize route results by type code, and onTypeScanFinished reports when each type
 * is done. Large-file models are buffered and app-data paths are collected in lower case. Once
 * both types finish, the filter runs on the shared IO runner over copies of both lists and posts
 * each kept file, and then the large-file completion, back to the main thread. onScanComplete
 * fires from whichever of onScanFinished and that last posted task runs second, and by default
 * resets the state for the next scan.
 */
package com.miui.optimizecenter.deepclean;

import android.os.Handler;
import android.os.Looper;

import app.scan.ScanListenerAdapter;
import app.cleanup.BackgroundTaskRunner;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps scanner type codes to DeepCleanType callbacks. Large files (0x80) are held until both the
 * 0x80 and app-data (0x800) types finish. They are then filtered against app-data paths and
 * reported. onScanComplete follows only once that pass and the whole scan have both finished.
 */
public abstract class UselessScanner extends ScanListenerAdapter {

    /**
     * Set by processLargeFiles for the large-file type (0x80) and the app-data type (0x800); the
     * filter pass needs both.
     */
    private boolean fileTypeDone = false;
    private boolean appDataTypeDone = false;
    /**
     * Large-file models from 0x80 results waiting for the app-data paths; the IO task works on
     * copies made in processLargeFiles.
     */
    private final ArrayList largeFiles = new ArrayList();
    /**
     * Lower-cased app-data paths, each stored once, used as exclusion prefixes for large files.
     */
    private final ArrayList appDataPaths = new ArrayList();
    /**
     * scanFinished marks the scanner's own end and pendingFinish the end of the large-file pass;
     * whichever is set second triggers onScanComplete.
     */
    private boolean scanFinished;
    private boolean pendingFinish;
    /**
     * Makes the filter pass start only once per scan, even when processLargeFiles is reached again
     * after both flags are set.
     */
    private boolean processingStarted = false;

    /**
     * Callbacks from the IO pass are posted here, so subclasses receive them on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScan(int i, String str) {
    }

    @Override
    public void onTypeScanStarted(int i) {
    }

    /**
     * Only codes 128 (0x80) and 2048 (0x800) set a flag; any other code just rechecks both flags.
     */
    private void processLargeFiles(int i) {
        if (i == 128) {
            fileTypeDone = true;
        } else if (i == 2048) {
            appDataTypeDone = true;
        }
        if (!appDataTypeDone || !fileTypeDone) {
            return;
        }

        if (processingStarted) {
            return;
        }
        processingStarted = true;

        // 复制到本地变量
        List<BaseAppUselessModel> largeFilesCopy = new ArrayList<>(largeFiles.size());
        largeFilesCopy.addAll(largeFiles);
        List<String> appDataPathsCopy = new ArrayList<>(appDataPaths.size());
        appDataPathsCopy.addAll(appDataPaths);

        // The copies let the IO task run without sharing the live lists, which later callbacks or
        // reset may change.
        BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
            @Override
            public void run() {
                for (BaseAppUselessModel baseAppUselessModel : largeFilesCopy) {
                    boolean skip = false;
                    for (String appDataPath : appDataPathsCopy) {
                        // The file path is lower-cased to match the stored app-data paths, and a
                        // file is skipped when it equals an app-data path or lies under it as a
                        // directory. Example: /sdcard/a excludes /sdcard/a and /sdcard/a/b.mp4 but
                        // not /sdcard/ab.mp4.
                        String lowerCase = baseAppUselessModel.getPath().toLowerCase();
                        if (lowerCase.equals(appDataPath) || lowerCase.startsWith(
                                appDataPath.endsWith("/") ? appDataPath : appDataPath + "/")) {
                            skip = true;
                            break;
                        }
                    }
                    if (skip) {
                        continue;
                    }
                    // Each reported file's path joins the exclusion list, so later entries equal
                    // to it or below it are skipped: after /sdcard/x, /sdcard/x/y is dropped.
                    appDataPathsCopy.add(baseAppUselessModel.getPath().toLowerCase());
                    // Both callbacks for a file are posted together, size first, with -1 as the
                    // last argument.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UselessScanner.this.onLargeFileFound(DeepCleanType.LARGE_FILE, baseAppUselessModel.getPath(), baseAppUselessModel.getSize(), -1);
                            UselessScanner.this.onItemFound(DeepCleanType.LARGE_FILE, baseAppUselessModel.getPath(), baseAppUselessModel);
                        }
                    });
                }
                // Posted after all file posts from this loop, so on the main looper the LARGE_FILE
                // completion arrives after its items.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTypeFinished(DeepCleanType.LARGE_FILE);
                        // If onScanFinished has already run, the scan completes here; otherwise
                        // onScanFinished sees pendingFinish and completes it then.
                        pendingFinish = true;
                        if (scanFinished) {
                            onScanComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * The default only resets; an override that does not call super leaves the flags and buffered
     * files set for the next scan.
     */
    public void onScanComplete() {
        reset();
    }

    public void onLargeFileFound(DeepCleanType junkCategory, String str, long j, int i){
    }

    public void onTypeFinished(DeepCleanType junkCategory) {

    }

    /**
     * Clears the buffered large files and every flag, so the next scan starts the large-file
     * handshake anew.
     */
    public void reset() {
        largeFiles.clear();
        scanFinished = false;
        pendingFinish = false;
        processingStarted = false;
        fileTypeDone = false;
        appDataTypeDone = false;
    }

    @Override
    public void onScanFinished() {
        super.onScanFinished();
        // Completes only if the large-file pass has already posted its end; otherwise that pass
        // completes the scan later.
        scanFinished = true;
        if (pendingFinish) {
            onScanComplete();
        }
    }

    @Override
    public void onTargetScan(int type, String str, BaseAppUselessModel baseAppUselessModel) {
        // Every non-null model is marked unchecked before routing, so found items start
        // unselected.
        if (baseAppUselessModel != null) {
            baseAppUselessModel.setIsChecked(false);
        }
        // Code to category: 0x10 APK, 0x80 buffered as a large file, 0x100 VIDEO, 0x200
        // INSTALLED_APP, 0x800 APP_DATA, 0x2000 WECHAT, 0x4000 QQ, 0x8000 WHAT_APP, 0x10000
        // FACEBOOK; any other code is ignored.
        if (type != 0x10) {
            if (type != 0x80) {
                if (type != 0x100) {
                    if (type != 0x200) {
                        if (type != 0x800) {
                            if (type != 0x2000) {
                                if (type != 0x4000) {
                                    if (type != 0x8000) {
                                        if (type == 0x10000) {
                                            onItemFound(DeepCleanType.FACEBOOK, str, baseAppUselessModel);
                                        }
                                    } else {
                                        onItemFound(DeepCleanType.WHAT_APP, str, baseAppUselessModel);
                                    }
                                } else {
                                    onItemFound(DeepCleanType.QQ, str, baseAppUselessModel);
                                }
                            } else {
                                onItemFound(DeepCleanType.WECHAT, str, baseAppUselessModel);
                            }
                        } else {
                            onItemFound(DeepCleanType.APP_DATA, str, baseAppUselessModel);
                            // The app-data path is stored lower-cased and only once, for the
                            // large-file filter.
                            String lowerCase = baseAppUselessModel.getPath() != null ?
                                    baseAppUselessModel.getPath().toLowerCase() : null;
                            if (lowerCase != null && !appDataPaths.contains(lowerCase)) {
                                appDataPaths.add(lowerCase);
                            }
                        }
                    } else {
                        onItemFound(DeepCleanType.INSTALLED_APP, str, baseAppUselessModel);
                    }
                } else {
                    onItemFound(DeepCleanType.VIDEO, str, baseAppUselessModel);
                }
            } else {
                // Large files are held back here and reported only by the filter pass.
                largeFiles.add(baseAppUselessModel);
            }
        } else {
            onItemFound(DeepCleanType.APK, str, baseAppUselessModel);
        }
    }

    @Override
    public void onTargetScanFileSize(int i, String str, long j, int i2, boolean z) {
        // Same mapping for sizes, except that 0x80 has no branch, since large-file sizes come from
        // the filter pass, and WECHAT and QQ sizes are reported only when z is true.
        if (i != 0x10) {
            if (i != 0x100) {
                if (i != 0x200) {
                    if (i != 0x800) {
                        if (i != 0x2000) {
                            if (i != 0x4000) {
                                if (i != 0x8000) {
                                    if (i == 0x10000) {
                                        onLargeFileFound(DeepCleanType.FACEBOOK, str, j, i2);
                                    }
                                } else {
                                    onLargeFileFound(DeepCleanType.WHAT_APP, str, j, i2);
                                }
                            } else if (z) {
                                onLargeFileFound(DeepCleanType.QQ, str, j, i2);
                            }
                        } else if (z) {
                            onLargeFileFound(DeepCleanType.WECHAT, str, j, i2);
                        }
                    } else {
                        onLargeFileFound(DeepCleanType.APP_DATA, str, j, i2);
                    }
                } else {
                    onLargeFileFound(DeepCleanType.INSTALLED_APP, str, j, i2);
                }
            } else {
                onLargeFileFound(DeepCleanType.VIDEO, str, j, i2);
            }
        } else {
            onLargeFileFound(DeepCleanType.APK, str, j, i2);
        }
    }

    @Override
    public void onTypeScanFinished(int type) {
        // 0x80 goes straight to processLargeFiles, and 0x800 goes there after reporting APP_DATA;
        // 0x1000 reports nothing and also only reaches processLargeFiles. Other mapped codes
        // report their type and return, and unknown codes do nothing.
        if (type != 0x10) {
            if (type != 0x80) {
                if (type == 0x100) {
                    onTypeFinished(DeepCleanType.VIDEO);
                    return;
                } else if (type == 0x200) {
                    onTypeFinished(DeepCleanType.INSTALLED_APP);
                    return;
                } else if (type != 0x800) {
                    if (type != 0x1000) {
                        if (type != 0x2000) {
                            if (type != 0x4000) {
                                if (type != 0x8000) {
                                    if (type != 0x10000) {
                                        return;
                                    }
                                    onTypeFinished(DeepCleanType.FACEBOOK);
                                    return;
                                }
                                onTypeFinished(DeepCleanType.WHAT_APP);
                                return;
                            }
                            onTypeFinished(DeepCleanType.QQ);
                            return;
                        }
                        onTypeFinished(DeepCleanType.WECHAT);
                        return;
                    }
                } else {
                    onTypeFinished(DeepCleanType.APP_DATA);
                }
            }
            processLargeFiles(type);
            return;
        }
        onTypeFinished(DeepCleanType.APK);
    }

    /**
     * Receives every routed item, and also each large file kept by the filter pass, which is
     * delivered on the main thread.
     */
    public abstract void onItemFound(DeepCleanType junkCategory, String str, BaseAppUselessModel baseAppUselessModel);

}
