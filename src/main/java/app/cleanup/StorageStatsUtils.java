/*
 * Measures per-app storage for the current user. On API 26 and later it queries
 * StorageStatsManager; on older versions it uses the callback-based package size query. The
 * callback path hands an observer to PackageManagerCompat.getPackageSizeInfo and then blocks the
 * calling thread on that observer's one-shot latch until the callback arrives. Each observer
 * stores a size only on success, so a failed query leaves it at 0. Exceptions from the
 * StorageStatsManager queries are logged and reported as 0.
 */
package app.cleanup;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import app.clean.compat.PackageManagerCompat;
import app.util.PackageSizeDetail;

public abstract class StorageStatsUtils {

    private static class CacheSizeObserver extends IPackageStatsObserver.Stub {
        /**
         * Starts at one and is counted down by the single callback whether or not the query
         * succeeded, so awaitCompletion returns on failure too.
         */
        CountDownLatch latch;
        private long size;

        private CacheSizeObserver() {
            this.latch = new CountDownLatch(1);
        }

        public void awaitCompletion() throws InterruptedException {
            this.latch.await();
        }

        public long getSize() {
            return this.size;
        }

        @Override // android.content.pm.IPackageStatsObserver
        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
            if (succeeded) {
                // The cache size is internal plus external cache: 3 MB internal and 2 MB external
                // gives 5 MB.
                setSize(packageStats.cacheSize + packageStats.externalCacheSize);
            }
            // The countDown comes after setSize, so a thread returning from await sees the stored
            // size.
            this.latch.countDown();
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    private static class PackageSizeObserver extends IPackageStatsObserver.Stub {
        CountDownLatch latch;
        private long size;

        private PackageSizeObserver() {
            this.latch = new CountDownLatch(1);
        }

        public void awaitCompletion() throws InterruptedException {
            this.latch.await();
        }

        public long getSize() {
            return this.size;
        }

        @Override // android.content.pm.IPackageStatsObserver
        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
            if (succeeded) {
                PackageSizeDetail packageSizeDetail = new PackageSizeDetail();
                long codeAndObbSize = packageStats.externalCodeSize + packageStats.externalObbSize;
                long externalDataAndMediaSize = packageStats.externalDataSize + packageStats.externalMediaSize;
                long externalCacheSize = packageStats.externalCacheSize;
                packageSizeDetail.packageName = packageStats.packageName;
                packageSizeDetail.cacheSize = packageStats.cacheSize;
                packageSizeDetail.codeSize = packageStats.codeSize;
                packageSizeDetail.dataSize = packageStats.dataSize;
                packageSizeDetail.codeAndObbSize = codeAndObbSize;
                // This field combines external data, media and cache: data 10, media 5 and cache 2
                // give 17.
                packageSizeDetail.externalDataSize = externalDataAndMediaSize + externalCacheSize;
                packageSizeDetail.externalCacheSize = externalCacheSize;
                packageSizeDetail.externalSize = packageSizeDetail.computeExternalSize(packageStats);
                long emulatedSize = packageSizeDetail.computeEmulatedSize(packageStats);
                packageSizeDetail.emulatedSize = emulatedSize;
                // The reported total is the external size plus the emulated size, as computed by
                // PackageSizeDetail from the same stats.
                setSize(packageSizeDetail.externalSize + emulatedSize);
            }
            this.latch.countDown();
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    public static long getAppCacheSize(Context context, PackageManager packageManager, ApplicationInfo applicationInfo) {
        // API levels below 26 take the legacy observer path; 26 and later use StorageStatsManager.
        return Build.VERSION.SDK_INT < 26 ? getLegacyCacheSize(packageManager, applicationInfo) : getStorageStatsCacheSize(context, applicationInfo);
    }

    public static long getDataAndAppSize(Context context, ApplicationInfo applicationInfo) {
        // "storagestats" is the name under which Context exposes StorageStatsManager.
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService("storagestats");
        try {
            // The query covers the app's own storage volume, identified by its storageUuid, and
            // the calling process's user.
            StorageStats stats = storageStatsManager.queryStatsForPackage(applicationInfo.storageUuid, applicationInfo.packageName, Process.myUserHandle());
            return stats.getDataBytes() + stats.getAppBytes();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getStorageSize error", e);
            return 0L;
        }
    }

    public static long getLegacyCacheSize(PackageManager packageManager, ApplicationInfo applicationInfo) {
        CacheSizeObserver cacheSizeObserver = new CacheSizeObserver();
        PackageManagerCompat.getPackageSizeInfo(packageManager, applicationInfo.packageName, cacheSizeObserver);
        try {
            // If the wait is interrupted, the exception is swallowed and whatever size was stored
            // is returned, which is 0 if the callback has not run.
            cacheSizeObserver.awaitCompletion();
        } catch (Exception unused) {
        }
        return cacheSizeObserver.getSize();
    }

    public static long getPackageTotalSize(PackageManager packageManager, String packageName) {
        PackageSizeObserver packageSizeObserver = new PackageSizeObserver();
        PackageManagerCompat.getPackageSizeInfo(packageManager, packageName, packageSizeObserver);
        try {
            packageSizeObserver.awaitCompletion();
            // The size is read only after the wait, so a successful callback's value is returned,
            // while an interrupt goes to the catch and yields 0.
            return packageSizeObserver.getSize();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getPackageSizeInfo error", e);
            return 0L;
        }
    }

    public static long getStorageStatsCacheSize(Context context, ApplicationInfo applicationInfo) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService("storagestats");
        try {
            // Only the cache bytes are returned here; on any exception the method logs and reports
            // 0.
            return storageStatsManager.queryStatsForPackage(applicationInfo.storageUuid, applicationInfo.packageName, Process.myUserHandle()).getCacheBytes();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getStorageSize error", e);
            return 0L;
        }
    }
}
