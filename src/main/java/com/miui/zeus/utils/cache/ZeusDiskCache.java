/*
 * Hands out one lazily created DiskCache per pool, each rooted in a subfolder of the app cache
 * root and capped at that pool's file count. getDiskCache picks the pool, runs its initializer and
 * returns the shared instance. The three initializers use the same double-checked locking on the
 * class object.
 */
package com.miui.zeus.utils.cache;

import android.content.Context;

import com.miui.zeus.utils.AppEnv;

import java.io.File;

public class ZeusDiskCache {
    private static DiskCache apkCache;
    private static DiskCache adCache;
    private static DiskCache tempCache;

    /**
     * The folder name is appended to the cache root, so AD_RESOURCE resolves to the "ad" subfolder
     * with a cap of 100 files.
     */
    public enum Cache {
        APK("apk", 10), AD_RESOURCE("ad", 100), TEMP("temp", 50);

        Cache(String folder, int maxFileCount) {
            this.dir = folder;
            this.maxFileCount = maxFileCount;
        }

        private String dir;
        private int maxFileCount;

        public String getDir() {
            return dir;
        }

        public int getMaxFileCount() {
            return maxFileCount;
        }
    }

    /**
     * Any pool other than APK and AD_RESOURCE, including null, falls through to the temp cache.
     * The context is read only on the first call for a pool; later calls return the existing
     * instance even for a different context.
     */
    public static DiskCache getDiskCache(Context context, Cache pool) {
        if (pool == Cache.APK) {
            initApkCache(context);
            return apkCache;
        } else if (pool == Cache.AD_RESOURCE) {
            initAdCache(context);
            return adCache;
        } else {
            initTempCache(context);
            return tempCache;
        }
    }

    private static DiskCache buildDiskCache(Context context, Cache pool) {
        return new DiskCache(AppEnv.getCacheRootDir(context) + File.separator + pool.getDir(), pool.getMaxFileCount());
    }

    private static void initApkCache(Context context) {
        if (apkCache == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (ZeusDiskCache.class) {
                if (apkCache == null) {
                    apkCache = buildDiskCache(context, Cache.APK);
                }
            }
        }
    }

    private static void initAdCache(Context context) {
        if (adCache == null) {
            synchronized (ZeusDiskCache.class) {
                if (adCache == null) {
                    adCache = buildDiskCache(context, Cache.AD_RESOURCE);
                }
            }
        }
    }

    private static void initTempCache(Context context) {
        if (tempCache == null) {
            synchronized (ZeusDiskCache.class) {
                if (tempCache == null) {
                    tempCache = buildDiskCache(context, Cache.TEMP);
                }
            }
        }
    }
}
