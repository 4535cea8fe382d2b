/*
 * Supplies the storage-volume scanners with the list of mounted volume roots and a shared,
 * depth-limited walk over them. scanFiles wraps a walk in the start and finish notifications of
 * one scan type and turns each file into a reported item through a FileReporter. Subclasses that
 * need to prune folders can call walkVolumes with their own FileVisitor. Every walk checks the
 * inherited cancel flag between entries and reports each folder it enters through onScan.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the scanners that look at the files on the mounted storage volumes.
 */
public abstract class MediaScanner extends AbsScanner {
    /** Walks stop this deep below a volume root. */
    private static final int MAX_DEPTH = 12;

    public MediaScanner(Context context, AbsScanner.ScanListener listener) {
        super(context, listener);
    }

    /**
     * The roots of the mounted volumes: the primary external storage, then the others the storage
     * manager lists.
     */
    public static List<String> getMountVolumePaths(Context context) {
        // The primary storage always comes first, so callers that go through the list in order
        // meet it before the others.
        List<String> paths = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            paths.add(primary.getAbsolutePath());
        }
        // StorageVolume.getDirectory exists only from API 30, so older devices get only the
        // primary root. Volumes that are not mounted or are already listed are left out, and any
        // failure keeps the roots found so far.
        if (context != null && Build.VERSION.SDK_INT >= 30) {
            try {
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                if (sm != null) {
                    for (StorageVolume volume : sm.getStorageVolumes()) {
                        File dir = volume.getDirectory();
                        if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState())
                                && !paths.contains(dir.getAbsolutePath())) {
                            paths.add(dir.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    /**
     * True when the path lies on one of the mounted volumes.
     */
    public static boolean isInMountVolumePath(String path) {
        if (path == null) {
            return false;
        }
        // Uses the application object as context, so this works without a scanner instance.
        com.miui.optimizecenter.Application app = com.miui.optimizecenter.Application.getInstance();
        for (String root : getMountVolumePaths(app)) {
            // Matching the root plus a slash keeps a root such as /storage/emulated/0 from
            // matching a sibling path such as /storage/emulated/01.
            if (path.equals(root) || path.startsWith(root + "/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * What a walk does with each folder and file it meets.
     */
    protected interface FileVisitor {
        /** False skips the folder and everything below it. */
        boolean enterDirectory(File dir, int depth);

        void visitFile(File file);
    }

    /**
     * Turns a file into the item to report, or null to pass it over.
     */
    protected interface FileReporter {
        BaseAppUselessModel modelFor(File file);
    }

    /**
     * A whole scan of one type over the files of all mounted volumes: started, each item
     * reported, and finished even when the walk fails.
     */
    protected void scanFiles(final int scanType, final FileReporter reporter) {
        notifyScanStart(scanType);
        try {
            walkVolumes(scanType, new FileVisitor() {
                @Override
                public boolean enterDirectory(File dir, int depth) {
                    // Every folder is entered; the reporter alone decides which files become
                    // items.
                    return true;
                }

                @Override
                public void visitFile(File file) {
                    BaseAppUselessModel model = reporter.modelFor(file);
                    if (model != null && mScanListener != null) {
                        mScanListener.onTargetScan(scanType, model.getPath(), model);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("MediaScanner", "scan of type " + scanType + " failed", e);
        } finally {
            notifyScanFinished(scanType);
        }
    }

    /**
     * Walks every mounted volume, once per real folder, until the scan is canceled. Each folder
     * entered is reported through onScan with the given type.
     */
    protected void walkVolumes(int scanType, FileVisitor visitor) {
        Set<String> visited = new HashSet<>();
        for (String root : getMountVolumePaths(getContext())) {
            if (mIsCanceled) {
                return;
            }
            walk(new File(root), 0, scanType, visitor, visited);
        }
    }

    private void walk(File dir, int depth, int scanType, FileVisitor visitor, Set<String> visited) {
        // The root is depth 0, so folders down to depth 12 are entered, and anything deeper is
        // skipped along with its contents.
        if (mIsCanceled || depth > MAX_DEPTH || !dir.isDirectory()) {
            return;
        }
        String canonical;
        try {
            canonical = dir.getCanonicalPath();
        } catch (IOException e) {
            canonical = dir.getAbsolutePath();
        }
        // Canonical paths stop a folder reached through a link, or from two volumes, from being
        // walked twice, and keep link loops from recursing. A folder is marked visited before the
        // visitor is asked, so a folder it refuses is not offered again.
        if (!visited.add(canonical) || !visitor.enterDirectory(dir, depth)) {
            return;
        }
        if (mScanListener != null) {
            mScanListener.onScan(scanType, dir.getAbsolutePath());
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Sorting by path gives the same order of onScan calls and item reports on every run.
        Arrays.sort(children);
        for (File child : children) {
            if (mIsCanceled) {
                return;
            }
            if (child.isDirectory()) {
                walk(child, depth + 1, scanType, visitor, visited);
            } else {
                visitor.visitFile(child);
            }
        }
    }
}
