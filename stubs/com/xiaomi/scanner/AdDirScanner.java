// Part of the stand-in for the cleaning SDK's scanners (com.xiaomi.scanner): ad folders are the
// folders at the top of shared storage named like the caches ad SDKs leave there (the SDK's own
// rule database is not available).
package com.xiaomi.scanner;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AdDirScanner extends BaseScanner {
    private static final Set<String> AD_DIR_NAMES = new HashSet<>(Arrays.asList(
            "ad", ".ad", "ads", ".ads", "adcache", ".adcache", "ad_cache", ".ad_cache",
            "splashad", ".splashad", "splash_ad", ".splash_ad"));

    public AdDirScanner(Object config) {
    }

    public void setContext(Context context) {
    }

    @Override
    protected List<File> collectTargets() {
        List<File> targets = new ArrayList<>();
        File[] dirs = storageRoot().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && AD_DIR_NAMES.contains(dir.getName().toLowerCase(Locale.ROOT))) {
                    targets.add(dir);
                }
            }
        }
        return targets;
    }

    @Override
    protected ScanItem scanTarget(File target) {
        return new ScanItem(null, target.getName(), target.getAbsolutePath(), sizeOf(target), true);
    }
}
