/*
 * Reaches hidden PackageManager operations through reflection: clearing an app's cache, deleting a
 * package for a user, requesting its size stats, and looking a package up. Each call builds the
 * parameter type array that picks the method overload, then hands the arguments to ReflectUtils.
 * The asynchronous calls report back only through the observer the caller passes. Failures are
 * logged or printed and then swallowed, so callers never see an exception.
 */
package app.clean.compat;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.util.FeatureSwitch;
import app.util.ReflectUtils;

public final class PackageManagerCompat {
    public static final PackageManagerCompat INSTANCE = new PackageManagerCompat();

    private PackageManagerCompat() {
    }

    public static final void clearAppCache(
            PackageManager pm,
            String pkgName,
            IPackageDataObserver observer) {
        // The array must match the declared parameter list exactly, or the method lookup fails and
        // only the log shows it.
        Class<?>[] paramClasses = new Class[]{String.class, IPackageDataObserver.class};
        Log.i("PackageManagerCompat", "clear " + pkgName + " caches .");

        try {
            ReflectUtils.invokeDeclaredMethodInClass(
                    pm, "deleteApplicationCacheFiles", PackageManager.class, paramClasses,
                    new Object[]{pkgName, observer});
        } catch (Exception e) {
            Log.e("PackageManagerCompat", "call deleteApplicationCacheFiles error :", e);
        }
    }

    public static final void deletePackageAsUser(
            Object pm,
            String pkgName,
            int flags,
            IPackageDeleteObserver observer,
            int userId,
            int versionCode) {
        // Above SDK 25 the overload looked up takes the flags int right after the package name;
        // otherwise flags is not passed at all.
        if (Build.VERSION.SDK_INT > 25) {
            Class<?>[] paramClasses = new Class[]{
              String.class, Integer.TYPE, IPackageDeleteObserver.class, Integer.TYPE, Integer.TYPE};
            try {
                ReflectUtils.invokeOwnMethod(
                        pm, "deletePackageAsUser", paramClasses, pkgName, flags, observer, userId, versionCode);
            } catch (Exception e) {
                Log.e("PackageManagerCompat", "call deletePackageByUseer error :"+e);
            }
        } else {
            Class<?>[] paramClasses =
                    new Class[]{String.class, IPackageDeleteObserver.class, Integer.TYPE, Integer.TYPE};
            try {
                ReflectUtils.invokeOwnMethod(
                       pm, "deletePackageAsUser", paramClasses, pkgName, observer, userId, versionCode);
            } catch (Exception e) {
                Log.e("PackageManagerCompat", "call deletePackageByUseer error :"+e);
            }
        }
    }

    public static final void getPackageSizeInfo(
            PackageManager pm,
            String pkgName,
            IPackageStatsObserver statsObserver) {
        // The method is looked up as declared on PackageManager itself rather than on the runtime
        // class of pm.
        Class<?>[] paramClasses = new Class[]{String.class, IPackageStatsObserver.class};
        try {
            ReflectUtils.invokeDeclaredMethodInClass(
                pm, "getPackageSizeInfo", PackageManager.class, paramClasses,
                new Object[]{pkgName, statsObserver});
        } catch (Exception e) {
            Log.e("PackageManagerCompat", "call getPackageSizeInfo error :"+e);
        }
    }

    // Looks the package up for user 999.
    public static final boolean isPackageInstalled(Object pm, String pkgName) {
        // With the feature switch off, the lookup is skipped and the package is reported as
        // absent.
        if (!FeatureSwitch.isEnabled()) return false;
        PackageInfo pkg;
        try {
            // Above SDK 31 the overload with a long flags parameter is chosen, otherwise the int
            // one; both pass flags 0.
            if(Build.VERSION.SDK_INT > 31) {
                 pkg = (PackageInfo)ReflectUtils.invokeOwnMethod(
                         pm, "getPackageInfo", new Class[]{String.class, long.class, int.class}, pkgName, 0, 999);
            } else {
                 pkg = (PackageInfo)ReflectUtils.invokeOwnMethod(
                        pm, "getPackageInfo", new Class[]{String.class, int.class, int.class}, pkgName, 0, 999);
            }
        } catch (Exception e) {
            // Any failure in the reflective lookup is printed and reported as not installed.
            e.printStackTrace();
            return false;
        }
        return pkg != null;
    }
}
