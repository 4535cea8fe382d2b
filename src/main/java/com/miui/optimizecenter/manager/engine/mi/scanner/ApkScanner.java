/*
 * Reports every file whose name ends in .apk, in any letter case, as an installer item for scan
 * type 16, using the shared file walk. Each item is filled first from the file, then from the
 * parsed archive when the package manager can read it. It then gets a status by comparing its
 * version code with that of the installed package.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miui.optimizecenter.manager.models.ApkModel;

import java.io.File;
import java.util.Locale;

import appinfo.AppStatus;

/**
 * Finds installer files (.apk) on the mounted volumes and reports each as an ApkModel under scan
 * type 16. Files of apps already installed in the same or a newer version, and files that are no
 * package, are advised for deletion.
 */
public class ApkScanner extends MediaScanner {
    private static final String TAG = "ApkScanner";
    private static final int SCAN_TYPE = 16;

    public ApkScanner(Context context, AbsScanner.ScanListener listener) {
        super(context, listener);
    }

    @Override
    public void startScan() {
        // Locale.ROOT keeps the lower-casing independent of the device language.
        scanFiles(SCAN_TYPE, file -> file.getName().toLowerCase(Locale.ROOT).endsWith(".apk") ? createModel(file) : null);
    }

    private ApkModel createModel(File file) {
        ApkModel model = new ApkModel();
        String path = file.getAbsolutePath();
        model.setScanType(SCAN_TYPE);
        model.setPath(path);
        model.addFiles(path);
        model.setSize(file.length());
        model.setLastModify(file.lastModified());
        model.setName(file.getName());

        PackageManager pm = getContext().getPackageManager();
        PackageInfo archive = null;
        try {
            archive = pm.getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            Log.w(TAG, "can't read " + path + ": " + e);
        }
        AppStatus status;
        // An archive that can't be parsed, or that throws while being read, is marked damaged and
        // keeps the file name and no package data.
        if (archive == null || archive.applicationInfo == null) {
            status = AppStatus.DAMAGED;
        } else {
            ApplicationInfo info = archive.applicationInfo;
            // Pointing the source paths at the archive lets loadLabel read the label from the file
            // itself rather than from an installed app.
            info.sourceDir = path;
            info.publicSourceDir = path;
            try {
                CharSequence label = info.loadLabel(pm);
                if (label != null && label.length() > 0) {
                    model.setName(label.toString());
                }
            } catch (Exception e) {
                // keeps the file name
            }
            model.setPackageName(archive.packageName);
            model.setVersionName(archive.versionName);
            model.setVersionCode(archive.versionCode);
            status = statusOf(pm, archive);
        }
        model.setApkInfo(status);
        // Only uninstalled archives are kept; installed, installed-old and damaged ones are
        // advised for deletion.
        model.setIsAdviseDel(status != AppStatus.UNINSTALLED);
        return model;
    }

    private static AppStatus statusOf(PackageManager pm, PackageInfo archive) {
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            // With an installed version code of 5, an archive of 5 gives INSTALLED, 3 gives
            // INSTALLED_OLD and 7 gives UNINSTALLED; a package that is not installed also gives
            // UNINSTALLED.
            if (installed.versionCode == archive.versionCode) {
                return AppStatus.INSTALLED;
            }
            return installed.versionCode > archive.versionCode ? AppStatus.INSTALLED_OLD : AppStatus.UNINSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return AppStatus.UNINSTALLED;
        }
    }
}
