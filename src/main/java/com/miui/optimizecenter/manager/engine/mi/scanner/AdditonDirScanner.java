/*
 * Reports extra cache folders for scan type 1024. For each mounted volume it looks in Android/data
 * for the folders of packages that are still installed and checks their log and temp folders under
 * files, then checks the thumbnail folders of the media folders on the same volume. Every existing
 * folder is announced through onScan. Each one with a non-zero total size becomes one item advised
 * for deletion, attributed to its app, or to the media provider package for thumbnails. Start and
 * finish are always reported, and the finish is sent even after an exception.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache folders beyond the app cache folders (scan type 1024, shown with the cache): the log and
 * temporary folders installed apps keep under Android/data/<pkg>/files, and the thumbnail caches
 * of the media folders. One model per folder that holds something, advised for deletion.
 */
public class AdditonDirScanner extends MediaScanner {
    private static final String TAG = "AdditonDirScanner";
    private static final int SCAN_TYPE = 1024;
    private static final List<String> APP_EXTRA_DIRS = Arrays.asList("log", "logs", "tmp", "temp", ".tmp", ".temp");
    private static final List<String> THUMBNAIL_DIRS = Arrays.asList("DCIM/.thumbnails", "Pictures/.thumbnails",
            "Movies/.thumbnails", "Music/.thumbnails");
    private static final String MEDIA_PACKAGE = "com.android.providers.media";

    /**
     * Caches installed checks by package name for the life of this scanner, so a package found on
     * several volumes is looked up only once.
     */
    private final Map<String, Boolean> mInstalled = new HashMap<>();

    public AdditonDirScanner(Context context, AbsScanner.ScanListener listener) {
        super(context, listener);
    }

    @Override
    public void startScan() {
        notifyScanStart(SCAN_TYPE);
        try {
            for (String root : getMountVolumePaths(getContext())) {
                if (mIsCanceled) {
                    break;
                }
                File[] pkgDirs = new File(root, "Android/data").listFiles(File::isDirectory);
                if (pkgDirs != null) {
                    // Sorting makes the report order the same from run to run.
                    Arrays.sort(pkgDirs);
                    for (File pkgDir : pkgDirs) {
                        if (mIsCanceled) {
                            break;
                        }
                        String pkg = pkgDir.getName();
                        // Folders of packages the package manager doesn't know are skipped
                        // entirely.
                        if (!isInstalled(pkg)) {
                            continue;
                        }
                        for (String name : APP_EXTRA_DIRS) {
                            report(new File(new File(pkgDir, "files"), name), pkg);
                        }
                    }
                }
                for (String path : THUMBNAIL_DIRS) {
                    report(new File(root, path), MEDIA_PACKAGE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addition dir scan error", e);
        } finally {
            notifyScanFinished(SCAN_TYPE);
        }
    }

    private void report(File dir, String packageName) {
        if (mIsCanceled || !dir.isDirectory() || mScanListener == null) {
            return;
        }
        mScanListener.onScan(SCAN_TYPE, dir.getAbsolutePath());
        // The folder is announced before it is measured, so progress moves even when it turns out
        // empty, and a size of 0 reports nothing. For example, a files/log folder holding files of
        // 100 and 300 bytes gives one item of 400 bytes named log.
        long size = sizeOf(dir);
        if (size <= 0) {
            return;
        }
        BaseAppUselessModel model = new BaseAppUselessModel();
        model.setScanType(SCAN_TYPE);
        model.setPackageName(packageName);
        model.setPath(dir.getAbsolutePath());
        model.addFiles(dir.getAbsolutePath());
        model.setName(dir.getName());
        model.setSize(size);
        model.setIsAdviseDel(true);
        mScanListener.onTargetScan(SCAN_TYPE, model.getPath(), model);
    }

    private boolean isInstalled(String pkg) {
        Boolean known = mInstalled.get(pkg);
        if (known == null) {
            try {
                getContext().getPackageManager().getPackageInfo(pkg, 0);
                known = true;
            } catch (PackageManager.NameNotFoundException e) {
                known = false;
            }
            mInstalled.put(pkg, known);
        }
        return known;
    }

    private long sizeOf(File file) {
        // Adds up the lengths of all files below, at any depth; an unreadable folder counts as 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
