/*
 * Recursively totals bytes, files and folders under a path into an array the caller owns, checking
 * the stop flag on entry and before each child. For example, a folder holding two 10-byte files
 * gives {20, 2, 1}.
 */
package com.xiaomi.util;

import java.io.File;

/**
 * Walks directories.
 */
public class DirectoryListings {
    /**
     * Adds up what lies under file: results[0] bytes, results[1] files, results[2] folders (file
     * itself counted when it is a file). Stops early when ctrl says so.
     */
    public static void sumSizes(File file, long[] results, IProgressCtrl ctrl) {
        // A missing path or a stop request adds nothing; results must have at least three slots.
        if (file == null || !file.exists() || (ctrl != null && ctrl.isStop())) {
            return;
        }
        if (file.isFile()) {
            results[0] += file.length();
            results[1]++;
            return;
        }
        results[2]++;
        File[] children = file.listFiles();
        // listFiles returns null for a directory it cannot read: the folder stays counted, but its
        // contents are skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (ctrl != null && ctrl.isStop()) {
                return;
            }
            sumSizes(child, results, ctrl);
        }
    }
}
