// Part of the stand-in for the cleaning SDK's scanners (com.xiaomi.scanner): app caches are the
// cache folders the installed packages keep in shared storage (Android/data/<package>/cache).
package com.xiaomi.scanner;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheScanner extends BaseScanner {
    private PackageManager packageManager;
    private List<PackageInfo> packages = new ArrayList<>();
    private String[] whiteDirs;
    private final Map<File, String> owners = new HashMap<>();

    public void setPackageManager(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public void setPackages(List<PackageInfo> packages) {
        this.packages = packages != null ? packages : new ArrayList<PackageInfo>();
    }

    public void setWhiteDirs(String[] whiteDirs) {
        this.whiteDirs = whiteDirs;
    }

    @Override
    protected List<File> collectTargets() {
        List<File> targets = new ArrayList<>();
        owners.clear();
        File dataRoot = new File(storageRoot(), "Android/data");
        for (PackageInfo info : packages) {
            File cache = new File(new File(dataRoot, info.packageName), "cache");
            if (cache.isDirectory() && !isWhite(cache.getAbsolutePath(), whiteDirs)) {
                targets.add(cache);
                owners.put(cache, info.packageName);
            }
        }
        return targets;
    }

    @Override
    protected ScanItem scanTarget(File target) {
        String pkg = owners.get(target);
        String label = pkg;
        if (packageManager != null && pkg != null) {
            try {
                label = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)));
            } catch (PackageManager.NameNotFoundException e) {
                label = pkg;
            }
        }
        return new ScanItem(pkg, label, target.getAbsolutePath(), sizeOf(target), true);
    }
}
