/*
 * An eagerly created singleton with no cache: each call queries the package manager of the app
 * context again.
 */
package com.xiaomi.func.cache;

import android.content.pm.PackageInfo;

import com.miui.optimizecenter.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed packages, from the app's package manager.
 */
public class PackageInfoProvider {
    private static final PackageInfoProvider INSTANCE = new PackageInfoProvider();

    public static PackageInfoProvider getInstance() {
        return INSTANCE;
    }

    public List<PackageInfo> getInstalledPackages(int flags) {
        try {
            return Application.getAppContext().getPackageManager().getInstalledPackages(flags);
        } catch (RuntimeException e) {
            // Any runtime failure of the query yields an empty list, which a caller cannot tell
            // apart from having no packages.
            return new ArrayList<>();
        }
    }
}
