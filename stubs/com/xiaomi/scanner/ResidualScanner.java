// Part of the stand-in for the cleaning SDK's scanners (com.xiaomi.scanner): residuals are the
// folders in shared storage (Android/data, Android/obb, Android/media) of packages that are no
// longer installed.
package com.xiaomi.scanner;

import android.content.pm.PackageInfo;

import com.xiaomi.func.cache.PackageInfoProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResidualScanner extends BaseScanner {
    private static final String[] ROOTS = {"Android/data", "Android/obb", "Android/media"};
    private String[] whiteList;

    public void setWhiteList(String[] whiteList) {
        this.whiteList = whiteList;
    }

    /** Residual folders of pkg (when it is not installed), in storage order. */
    public static List<File> residualDirs(String pkg) {
        List<File> dirs = new ArrayList<>();
        for (String root : ROOTS) {
            File dir = new File(new File(storageRoot(), root), pkg);
            if (dir.isDirectory()) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    @Override
    protected List<File> collectTargets() {
        Set<String> installed = new HashSet<>();
        for (PackageInfo info : PackageInfoProvider.getInstance().getInstalledPackages(0)) {
            installed.add(info.packageName);
        }
        List<File> targets = new ArrayList<>();
        for (String root : ROOTS) {
            File[] dirs = new File(storageRoot(), root).listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                String pkg = dir.getName();
                if (dir.isDirectory() && pkg.contains(".") && !installed.contains(pkg)
                        && !isWhitePackage(pkg) && !isWhite(dir.getAbsolutePath(), whiteList)) {
                    targets.add(dir);
                }
            }
        }
        return targets;
    }

    private boolean isWhitePackage(String pkg) {
        if (whiteList == null) {
            return false;
        }
        for (String white : whiteList) {
            if (pkg.equals(white)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ScanItem scanTarget(File target) {
        return new ScanItem(target.getName(), target.getName(), target.getAbsolutePath(), sizeOf(target), true);
    }
}
