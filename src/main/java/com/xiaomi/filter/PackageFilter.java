/*
 * Builds the name set once, so each filter call does one set lookup per package; duplicate names
 * in the white list collapse into one.
 */
package com.xiaomi.filter;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drops the white-listed packages from a package list.
 */
public class PackageFilter {
    private final Set<String> whitePackages;

    public PackageFilter(String[] whitePackageNames) {
        whitePackages = new HashSet<>(Arrays.asList(whitePackageNames));
    }

    public List<PackageInfo> filter(List<PackageInfo> packages) {
        // Returns a new list in the input's order; the input list is not changed.
        List<PackageInfo> kept = new ArrayList<>();
        for (PackageInfo info : packages) {
            if (!whitePackages.contains(info.packageName)) {
                kept.add(info);
            }
        }
        return kept;
    }
}
