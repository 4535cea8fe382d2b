/*
 * Searches each mounted volume for folder trees that contain no file and reports all of them
 * together as a single item for scan type 64. startScan goes through the top-level folders,
 * skipping the kept standard ones, and collect recurses below them, adding the highest empty
 * folder of each tree to a shared list. The item takes its path from the first folder found, its
 * size from the folders' own lengths and all the folders as its files. Nothing is reported when
 * none is found or when the scan was canceled.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.EmptyDirModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds folders that hold no file at any depth and reports them together as one EmptyDirModel
 * under scan type 64. Only the outermost empty folder of a tree is listed. The Android folder and
 * the standard public folders of a volume are left alone even when empty.
 */
public class EmptyDirScanner extends MediaScanner {
    private static final String TAG = "EmptyDirScanner";
    private static final int SCAN_TYPE = 64;
    /**
     * Folders deeper than this count as not empty, so they are never listed.
     */
    private static final int MAX_DEPTH = 12;
    private static final Set<String> KEPT_TOP_DIRS = new HashSet<>(Arrays.asList(
            "Android", "Alarms", "Audiobooks", "DCIM", "Documents", "Download", "Movies", "Music",
            "Notifications", "Pictures", "Podcasts", "Recordings", "Ringtones"));

    public EmptyDirScanner(Context context, AbsScanner.ScanListener listener) {
        super(context, listener);
    }

    @Override
    public void startScan() {
        notifyScanStart(SCAN_TYPE);
        try {
            List<File> emptyDirs = new ArrayList<>();
            for (String root : getMountVolumePaths(getContext())) {
                File[] children = new File(root).listFiles(File::isDirectory);
                if (children == null) {
                    continue;
                }
                Arrays.sort(children);
                for (File child : children) {
                    if (mIsCanceled) {
                        break;
                    }
                    // A kept folder is not searched at all, so empty folders inside it are not
                    // listed either. A top folder that is empty as a whole is added here, because
                    // collect leaves that to its caller.
                    if (!KEPT_TOP_DIRS.contains(child.getName()) && collect(child, 1, emptyDirs)) {
                        emptyDirs.add(child);
                    }
                }
            }
            if (!emptyDirs.isEmpty() && !mIsCanceled && mScanListener != null) {
                EmptyDirModel model = new EmptyDirModel();
                model.setScanType(SCAN_TYPE);
                model.setPackageName(BaseAppUselessModel.PKG_EMPTY_FOLDER);
                model.setName(getContext().getString(R.string.empty_folder));
                model.setPath(emptyDirs.get(0).getAbsolutePath());
                long size = 0;
                for (File dir : emptyDirs) {
                    model.addFiles(dir.getAbsolutePath());
                    size += dir.length();
                }
                model.setSize(size);
                model.setIsAdviseDel(true);
                mScanListener.onTargetScan(SCAN_TYPE, model.getPath(), model);
            }
        } catch (Exception e) {
            Log.e(TAG, "empty dir scan error", e);
        } finally {
            notifyScanFinished(SCAN_TYPE);
        }
    }

    /**
     * True when dir holds no file. Empty sub folders of a folder that is not empty are added to
     * out; an empty folder itself is left to its caller.
     */
    private boolean collect(File dir, int depth, List<File> out) {
        if (mScanListener != null) {
            // Every folder visited is announced, including those past the depth limit.
            mScanListener.onScan(SCAN_TYPE, dir.getAbsolutePath());
        }
        File[] children = dir.listFiles();
        // An unreadable folder counts as not empty, so neither it nor its parents are ever listed
        // as empty.
        if (children == null || depth > MAX_DEPTH) {
            return false;
        }
        Arrays.sort(children);
        List<File> emptyChildren = new ArrayList<>();
        boolean empty = true;
        for (File child : children) {
            if (mIsCanceled) {
                return false;
            }
            if (!child.isDirectory()) {
                empty = false;
            } else if (collect(child, depth + 1, out)) {
                emptyChildren.add(child);
            } else {
                empty = false;
            }
        }
        // For example, folder a holding an empty b and a file c.txt adds b and returns false,
        // while a holding only an empty b adds nothing and returns true, so a is listed in b's
        // place.
        if (!empty) {
            out.addAll(emptyChildren);
        }
        return empty;
    }
}
