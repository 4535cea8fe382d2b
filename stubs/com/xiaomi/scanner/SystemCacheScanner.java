// Part of the stand-in for the cleaning SDK's scanners (com.xiaomi.scanner): the internal
// (system) cache of each package, as the framework's storage stats report it; packages whose
// stats can't be read are skipped.
package com.xiaomi.scanner;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.storage.StorageManager;

import com.miui.optimizecenter.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemCacheScanner extends BaseScanner {
    private PackageManager packageManager;
    private List<PackageInfo> packages = new ArrayList<>();
    private final Map<File, String> owners = new HashMap<>();

    public void setPackageManager(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public void setPackages(List<PackageInfo> packages) {
        this.packages = packages != null ? packages : new ArrayList<PackageInfo>();
    }

    @Override
    protected List<File> collectTargets() {
        List<File> targets = new ArrayList<>();
        owners.clear();
        for (PackageInfo info : packages) {
            String dataDir = info.applicationInfo != null ? info.applicationInfo.dataDir : null;
            File cache = new File(dataDir != null ? dataDir : "/data/data/" + info.packageName, "cache");
            targets.add(cache);
            owners.put(cache, info.packageName);
        }
        return targets;
    }

    @Override
    protected ScanItem scanTarget(File target) {
        String pkg = owners.get(target);
        long size = 0;
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            try {
                Context context = Application.getAppContext();
                StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle());
                size = stats.getCacheBytes();
            } catch (Exception e) {
                size = 0;
            }
        }
        return new ScanItem(pkg, pkg, target.getAbsolutePath(), size, true);
    }
}
