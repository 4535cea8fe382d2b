/*
 * Turns a package name into absolute folder paths by asking ResidualScanner for its directories,
 * after an installed-package check that all = true skips.
 */
package com.xiaomi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.xiaomi.scanner.ResidualScanner;

import java.io.File;
import java.util.List;

/**
 * The folders a package leaves in shared storage (Android/data, obb, media). With all = true,
 * every such folder; otherwise only those that may be deleted, i.e. none while the package is
 * still installed.
 */
class ResidualPathQuery {
    static String[] queryPaths(String packageName, Context context, boolean all) {
        // A null name, like an installed package when all is false, yields an empty array, never
        // null.
        if (packageName == null) {
            return new String[0];
        }
        if (!all && isInstalled(context, packageName)) {
            return new String[0];
        }
        // The paths keep the order of the list ResidualScanner returns.
        List<File> dirs = ResidualScanner.residualDirs(packageName);
        String[] paths = new String[dirs.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = dirs.get(i).getAbsolutePath();
        }
        return paths;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 requests no extra package data; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
