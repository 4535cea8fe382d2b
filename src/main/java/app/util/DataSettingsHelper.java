/*
 * Reports storage sizes from StatFs or StorageStatsManager as StorageInfo, and reduces totals to
 * the sold size classes used in DataStatus. Every query catches its own failures. A failed StatFs
 * gives zeros, missing storage stats fall back to the data partition, and an empty volume list
 * falls back to the primary external storage.
 */
package app.util;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Size of the data partition and the mounted volumes, as the storage screens and stats need them.
 */
public class DataSettingsHelper {
    private static final String TAG = "DataSettingsHelper";
    /**
     * Decimal gigabytes (10^9 bytes), not 2^30, so figures match the sizes printed on devices. For
     * example, 64,000,000,000 bytes is exactly 64.
     */
    private static final long GB = 1000L * 1000L * 1000L;

    /**
     * Total and free bytes of one storage. The callers name the two figures differently, so each
     * is kept under every name: total = totalSize = totalBytes = value, free = freeSize =
     * availableSize = availableBytes.
     */
    public static class StorageInfo {
        public final long total;
        public final long totalSize;
        public final long totalBytes;
        public final long value;
        public final long free;
        public final long freeSize;
        public final long availableSize;
        public final long availableBytes;

        public StorageInfo(long total, long free) {
            this.total = total;
            this.totalSize = total;
            this.totalBytes = total;
            this.value = total;
            this.free = free;
            this.freeSize = free;
            this.availableSize = free;
            this.availableBytes = free;
        }
    }

    /** Storage figures sent with layout requests: total and available size in whole GB. */
    public static class DataStatus {
        /**
         * ds is the total rounded up to its size class; dsa is the free space truncated to whole
         * GB.
         */
        public final long ds;
        public final long dsa;

        DataStatus(long ds, long dsa) {
            this.ds = ds;
            this.dsa = dsa;
        }
    }

    /** A mounted storage volume (internal shared storage, SD card, USB). */
    public static class MountVolume {
        private final String path;
        private final boolean primary;

        MountVolume(String path, boolean primary) {
            this.path = path;
            this.primary = primary;
        }

        public String getPath() {
            return path;
        }

        public boolean isPrimary() {
            return primary;
        }
    }

    /** Whether the system's storage statistics (the sizes the Settings app shows) are available. */
    public static boolean isSupported() {
        return android.os.Build.VERSION.SDK_INT >= 26;
    }

    /** Total and free bytes of the file system that holds path. */
    public static StorageInfo getStorageInfo(String path) {
        return getPathStorageInfo(path);
    }

    public static StorageInfo getPathStorageInfo(String path) {
        try {
            StatFs statFs = new StatFs(path);
            // Available bytes are what apps may use, so free can be lower than the space the file
            // system has unused.
            return new StorageInfo(statFs.getTotalBytes(), statFs.getAvailableBytes());
        } catch (Exception e) {
            Log.w(TAG, "statfs failed for " + path, e);
            // A bad or missing path gives zeros instead of an exception, so a total of 0 means the
            // size is unknown.
            return new StorageInfo(0L, 0L);
        }
    }

    /**
     * The device storage as the system reports it (the whole internal storage, system included);
     * the data partition when the system has no such figures.
     */
    public static StorageInfo getStorageInfo(Context context) {
        if (context != null && isSupported()) {
            try {
                StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                long total = ssm.getTotalBytes(StorageManager.UUID_DEFAULT);
                long free = ssm.getFreeBytes(StorageManager.UUID_DEFAULT);
                // A zero total is treated as no answer and falls through to the data partition. So
                // does any exception, including a missing service.
                if (total > 0) {
                    return new StorageInfo(total, free);
                }
            } catch (Throwable e) {
                Log.w(TAG, "storage stats unavailable: " + e);
            }
        }
        return getPathStorageInfo(Environment.getDataDirectory().getPath());
    }

    /**
     * The size class of a storage of the given bytes, as sold: whole GB rounded up to a power of
     * two (e.g. 59 GB gives 64).
     */
    public static long toStatValue(long bytes) {
        // Ceiling division to whole GB: 59,000,000,001 bytes gives 60. The loop then doubles 1, 2,
        // 4 and so on, stopping at the first power of two not below that, so the result is 64.
        // Exactly 64,000,000,000 bytes also gives 64.
        long gb = (bytes + GB - 1) / GB;
        long size = 1;
        while (size < gb) {
            size <<= 1;
        }
        // For gb of 0 or less the loop leaves size at 1, so non-positive byte counts are mapped to
        // 0 here.
        return bytes <= 0 ? 0 : size;
    }

    public static long formatSize(long bytes) {
        return toStatValue(bytes);
    }

    public static DataStatus getDataStatus(Context context) {
        StorageInfo info = getStorageInfo(context);
        // Free space is truncated, not rounded: 12,700,000,000 free bytes gives 12.
        return new DataStatus(toStatValue(info.total), info.free / GB);
    }

    /** The mounted, readable volumes; the primary shared storage when the system lists none. */
    public static List<MountVolume> getMountVolumes(Context context) {
        List<MountVolume> volumes = new ArrayList<>();
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // StorageVolume.getDirectory exists from API 30, so older systems skip the loop and
            // take the fallback below.
            if (sm != null && android.os.Build.VERSION.SDK_INT >= 30) {
                for (StorageVolume volume : sm.getStorageVolumes()) {
                    File dir = volume.getDirectory();
                    String state = volume.getState();
                    // Volumes with no directory, or in any other state such as unmounted or
                    // removed, are left out. Read-only mounts are kept.
                    if (dir != null && (Environment.MEDIA_MOUNTED.equals(state)
                            || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
                        volumes.add(new MountVolume(dir.getAbsolutePath(), volume.isPrimary()));
                    }
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "volume list unavailable: " + e);
        }
        if (volumes.isEmpty()) {
            // The fallback is always marked primary, and its mount state is not checked.
            File external = Environment.getExternalStorageDirectory();
            if (external != null) {
                volumes.add(new MountVolume(external.getAbsolutePath(), true));
            }
        }
        return volumes;
    }
}
