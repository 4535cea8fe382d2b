/*
 * Installs an APK file, either by reflectively calling the package manager's installPackage or by
 * opening the system package-archive viewer so the user confirms. It also uninstalls a package
 * through a reflective deletePackage call. installApk picks the route from the INSTALL_PACKAGES
 * permission check and the process uid. Every method catches and logs its own exceptions, so
 * callers get no failure signal.
 */
package com.miui.zeus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.net.Uri;
import android.os.Process;

import com.miui.zeus.logger.MLog;

import java.io.File;
import java.lang.reflect.Method;

public class ApkInstaller {

    private static final String TAG = "AppInstaller";

    private void installApkIntently(Context context, String apkPath) {
        try {
            MLog.d(TAG, "installApkIntently.");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work from a context that is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e(TAG, "installApkIntently.", e);
        }
    }

    private void installApkSilently(Context context, String apkPath) {
        try {
            Method methodInstall = context.getPackageManager().getClass().getMethod("installPackage", Uri.class,
                    Class.forName("android.content.pm.IPackageInstallObserver"), int.class, String.class);
            // Observer and installer name are passed as null. The flag value is read reflectively
            // from the INSTALL_REPLACE_EXISTING field, so an installed app with the same package
            // is replaced.
            methodInstall.invoke(
                    context.getPackageManager(),
                    Uri.fromFile(new File(apkPath)),
                    null/* pm observer */,
                    context.getPackageManager().getClass().getField("INSTALL_REPLACE_EXISTING").get(null),
                    null);
        } catch (Exception e) {
            MLog.e(TAG, "installApkSilently.", e);
        }
    }

    public void installApk(Context context, String apkPath) {
        try {
            int myUid = Process.myUid();
            // checkPermission returns 0 when granted. When it is not granted, a non-system uid
            // takes the intent route and the system uid still goes silent.
            if (context.checkPermission(android.Manifest.permission.INSTALL_PACKAGES, Process.myPid(), Process.myUid()) != 0) {
                if (myUid != Process.SYSTEM_UID) {
                    installApkIntently(context, apkPath);
                } else {
                    installApkSilently(context, apkPath);
                }
            } else {
                installApkSilently(context, apkPath);
            }
        } catch (Exception e) {
            MLog.e(TAG, "installApk exception:", e);
        }
    }

    public void uninstallApk(Context context, String packageName) {
        try {
            Method methodUninstall = context.getPackageManager().getClass()
                    .getMethod("deletePackage", String.class, IPackageDeleteObserver.class, int.class);
            // Flags are 0 and the observer is null, so the outcome is never reported back.
            methodUninstall.invoke(context.getPackageManager(), packageName, null, 0);
        } catch (Exception e) {
            MLog.e(TAG, "uninstall apk.", e);
        }
    }
}
