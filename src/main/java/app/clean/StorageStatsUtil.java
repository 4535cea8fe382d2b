/*
 * Measures how internal storage is used and records the figures as a count event. The constructor
 * reaches the private volume, its emulated counterpart, its readability and the user list through
 * reflective calls. reportStorageDetails then fills a StorageDetails with total, free, system,
 * per-user media, data, app and cache bytes. adjustExactStorage derives the remainder for the
 * calling user, and buildUserDetails turns user 0's figures into a map of formatted sizes and
 * percentages. Failures are logged and end the report early.
 */
package app.clean;

import android.app.ActivityManager;
import android.app.usage.ExternalStorageStats;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.util.ArraySet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseLongArray;

import app.util.ReflectUtils;
import format.FileSizeFormatter;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StorageStatsUtil {

    private Context context;
    private StorageStatsManager storageStatsManager;
    private StorageManager storageManager;
    private UserManager userManager;
    /**
     * Raw user objects from UserManager; each one's id is read from its "id" field by reflection.
     */
    private List users;
    private UUID storageUuid = StorageManager.UUID_DEFAULT;
    private Object volume;
    private Object emulatedVolume;
    private boolean emulated;
    private boolean readable;
    private String volumeId;
    /**
     * User id to map of formatted figures; buildUserDetails fills only user 0.
     */
    private SparseArray userDetails = new SparseArray();

    /**
     * Holder for one report. The sparse arrays are keyed by user id, and a missing key reads as 0.
     */
    public static class StorageDetails {

        /**
         * 全部
         */
        public long totalBytes;
        /**
         * 可用
         */
        public long availableBytes;
        /**
         * 缓存
         */
        public long cacheBytes;
        /**
         * 系统
         */
        public long systemBytes;
        /**
         * USER 中的总字节数
         */
        public SparseLongArray userTotalBytes = new SparseLongArray();
        /**
         * APP 字节数
         */
        public SparseLongArray userAppBytes = new SparseLongArray();
        /**
         * userId : HashMap<key,value>
         */
        public SparseArray userMediaBytes = new SparseArray();
        /**
         * 其他
         */
        public SparseLongArray userOtherBytes = new SparseLongArray();

        public StorageDetails() {
        }
    }

    public StorageStatsUtil() {
        this.context = Application.getInstance().getApplicationContext();
        this.storageManager = (StorageManager) this.context.getSystemService("storage");
        this.userManager = (UserManager) this.context.getSystemService("user");
        // StorageStatsManager exists from API 26; on older releases the field stays null.
        if (Build.VERSION.SDK_INT > 25) {
            this.storageStatsManager = (StorageStatsManager) this.context.getSystemService("storagestats");
        }
        this.volumeId = "private";
        try {
            // Each lookup needs the one before it. A failure at any step logs, and that field and
            // all later ones keep their defaults (null or false).
            this.volume = ReflectUtils.invokeOwnMethod(this.storageManager, "findVolumeById", new Class[]{String.class}, this.volumeId);
            this.emulatedVolume = ReflectUtils.invokeOwnMethod(this.storageManager, "findEmulatedForPrivate", new Class[]{this.volume.getClass()}, this.volume);
            this.readable = ((Boolean) ReflectUtils.invokeOwnMethod(this.volume, "isMountedReadable", null)).booleanValue();
            // True only when the volume's getType returns 1; isStatsAvailable needs it.
            this.emulated = isPublicVolume(this.volume);
            this.users = (List) ReflectUtils.invokeOwnMethod(this.userManager, "getUsers", null);
        } catch (Exception e) {
            Log.e("StorageStatsUtil", "StorageStatsUtil: find volume id failed", e);
        }
    }

    private boolean isPublicVolume(Object vol) {
        boolean isPublic;
        try {
            // A reflective failure also yields false, which makes isStatsAvailable return false.
            if (((Integer) ReflectUtils.invokeOwnMethod(vol, "getType", null)).intValue() != 1) {
                isPublic = false;
            } else {
                isPublic = true;
            }
            return isPublic;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns at once unless the volume was found, flagged and readable. All work is in one try,
     * so the first failure stops the report and nothing is recorded.
     */
    public void reportStorageDetails() {
        if (this.storageUuid == null) {
            return;
        }
        if (!isStatsAvailable()) {
            return;
        }
        StorageDetails details = new StorageDetails();
        try {
            details.totalBytes = this.storageStatsManager.getTotalBytes(this.storageUuid);
            details.availableBytes = this.storageStatsManager.getFreeBytes(this.storageUuid);
            // System bytes are the stats total minus the size of the volume's path; for example,
            // 128 GB total and a 110 GB path give 18 GB.
            details.systemBytes = details.totalBytes - ((File) ReflectUtils.invokeOwnMethod(this.volume, "getPath", null)).getTotalSpace();
            // Runs only when the emulated volume was found and the volume is readable.
            if (!(this.emulatedVolume == null || !this.readable)) {
                for (Object user : this.users) {
                    int userId = ((Integer) ReflectUtils.getFieldValue(user, "id")).intValue();
                    UserHandle userHandle = (UserHandle) ReflectUtils.invokeStaticMethod(UserHandle.class, "of", new Class[]{Integer.TYPE}, Integer.valueOf(userId));
                    HashMap<String, Long> mediaMap = new HashMap();
                    // The map is stored first and filled in place after.
                    details.userMediaBytes.put(userId, mediaMap);
                    ExternalStorageStats externalStorageStats = this.storageStatsManager.queryExternalStatsForUser(this.storageUuid, userHandle);
                    accumulate(details.userTotalBytes, userId, externalStorageStats.getTotalBytes());
                    // These keys equal Environment.DIRECTORY_MUSIC, DIRECTORY_MOVIES and
                    // DIRECTORY_PICTURES, which is how sumMediaSize finds them; other directories
                    // it asks for have no entry and add 0.
                    mediaMap.put("Music", Long.valueOf(externalStorageStats.getAudioBytes()));
                    mediaMap.put("Movies", Long.valueOf(externalStorageStats.getVideoBytes()));
                    mediaMap.put("Pictures", Long.valueOf(externalStorageStats.getImageBytes()));
                    // For example, 10 GB total with 2 GB audio, 3 GB video and 4 GB images leaves
                    // 1 GB other; adjustExactStorage later overwrites the calling user's entry.
                    accumulate(details.userOtherBytes, userId, ((externalStorageStats.getTotalBytes() - externalStorageStats.getAudioBytes()) - externalStorageStats.getVideoBytes()) - externalStorageStats.getImageBytes());
                }
            }
            if (this.emulated && this.readable) {
                for (Object user2 : this.users) {
                    int useId = ((Integer) ReflectUtils.getFieldValue(user2, "id")).intValue();
                    UserHandle userHandle2 = (UserHandle) ReflectUtils.invokeStaticMethod(UserHandle.class, "of", new Class[]{Integer.TYPE}, Integer.valueOf(useId));
                    StorageStats storageStats;
                    try {
                        // An IOException skips only this user; the others are still counted.
                        storageStats = this.storageStatsManager.queryStatsForUser(this.storageUuid, userHandle2);
                    } catch (IOException e) {
                        Log.w("StorageStatsUtil", e);
                        continue;
                    }
                    // App bytes count only for the calling user, while data bytes count for every
                    // user.
                    if (useId == ((Integer) ReflectUtils.invokeStaticMethod(UserHandle.class, "myUserId", null)).intValue()) {
                        accumulate(details.userTotalBytes, useId, storageStats.getAppBytes());
                    }
                    accumulate(details.userTotalBytes, useId, storageStats.getDataBytes());
                    // getAppSize queries every installed package of the user, so this loop costs
                    // one stats query per package.
                    accumulate(details.userAppBytes, useId, getAppSize(useId));
                    // Cache is summed across all users into one field, not kept per user.
                    details.cacheBytes += storageStats.getCacheBytes();
                }
            }
            // Must run after both loops, since it reads the totals, app, cache and media figures
            // they fill.
            adjustExactStorage(details);
            for (Object user22 : this.users) {
                int userId2 = ((Integer) ReflectUtils.getFieldValue(user22, "id")).intValue();
                buildUserDetails(details, userId2);
            }
            // Only user 0's map is recorded; if the user list has no id 0, the map passed is null.
            CleanMasterStatHelper.recordCountEvent("storage", "storage_details", (Map) this.userDetails.get(0));
        } catch (Exception e2) {
            Log.e("StorageStatsUtil", "reportStorageDetails: report failed", e2);
        }
    }

    /**
     * Builds figures for user 0 only; calls for any other id do nothing. Inside this block the
     * inner check always takes its first branch, so extraBytes is user 10's total, or 0 if absent.
     */
    private void buildUserDetails(StorageDetails details, int userId) {
        if (userId == 0) {
            long extraBytes;
            long otherBytes;
            long imageSize = sumMediaSize(details, userId, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_PICTURES);
            long audioSize = sumMediaSize(details, userId, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS, "Ringtones", Environment.DIRECTORY_PODCASTS);
            long cachedBytes = details.cacheBytes;
            long downloadSize = sumMediaSize(details, userId, Environment.DIRECTORY_DOWNLOADS);
            if (userId == 0) {
                extraBytes = details.userTotalBytes.get(10);
            } else if (userId == 10) {
                extraBytes = details.userTotalBytes.get(0);
            } else {
                extraBytes = 0;
            }
            // Adds up every named category, including the other user's total, as the known part of
            // used space.
            long usedBytes = (((((downloadSize + details.systemBytes) + details.userAppBytes.get(userId)) + imageSize) + audioSize) + cachedBytes) + extraBytes;
            otherBytes = (details.totalBytes - details.availableBytes) - usedBytes;
            // BigDecimal rounding mode 4 is ROUND_HALF_UP at scale 2, then times 100 gives a whole
            // percent; for example, 3 GB other of 8 GB used gives 0.375, rounded to 0.38, so 38. A
            // used or total size of 0 throws ArithmeticException, which reportStorageDetails
            // catches, so nothing is recorded.
            int otherUsedPercent = BigDecimal.valueOf(otherBytes).divide(BigDecimal.valueOf(details.totalBytes - details.availableBytes), 2, 4).multiply(BigDecimal.valueOf(100)).intValue();
            int otherTotalPercent = BigDecimal.valueOf(otherBytes).divide(BigDecimal.valueOf(details.totalBytes), 2, 4).multiply(BigDecimal.valueOf(100)).intValue();
            Context context = Application.getInstance().getApplicationContext();
            Map<String, String> map = new HashMap();
            map.put("TotalSize", FileSizeFormatter.formatFileSize(context,details.totalBytes));
            map.put("AvailableSize", FileSizeFormatter.formatFileSize(context, details.availableBytes));
            map.put("SystemSize", FileSizeFormatter.formatFileSize(context, details.systemBytes));
            map.put("ImageSize", FileSizeFormatter.formatFileSize(context, imageSize));
            map.put("AudioSize", FileSizeFormatter.formatFileSize(context, audioSize));
            map.put("CacheSize", FileSizeFormatter.formatFileSize(context,cachedBytes));
            map.put("AppSize", FileSizeFormatter.formatFileSize(context, details.userAppBytes.get(userId)));
            map.put("OtherSize", FileSizeFormatter.formatFileSize(context,otherBytes));
            // Formatted from user 10's total, which reads as 0 when that user has no entry.
            map.put("SecondSpace", FileSizeFormatter.formatFileSize(context,details.userTotalBytes.get(10)));
            map.put("Other_Used_percent", String.valueOf(otherUsedPercent));
            map.put("Other_Total_percent", String.valueOf(otherTotalPercent));
            this.userDetails.put(userId, map);
        }
    }

    /**
     * Sums the media map entries named by dirs; a name with no entry adds 0, and a user with no
     * map logs and returns 0.
     */
    private static long sumMediaSize(StorageDetails details, int userId, String... dirs) {
        long size = 0;
        HashMap<String, Long> mediaMap = (HashMap) details.userMediaBytes.get(userId);
        if (mediaMap != null) {
            for (String v : dirs) {
                if (mediaMap.containsKey(v)) {
                    size += ((Long) mediaMap.get(v)).longValue();
                }
            }
        } else {
            Log.w("StorageStatsUtil", "MeasurementDetails mediaSize array does not have key for user " + userId);
        }
        return size;
    }

    /**
     * The remainder is used space minus the calling user's app bytes, all cache, the user's media,
     * and the totals of every user except the current one and ids 99 and 999. For example: 60
     * used, 20 app, 5 cache, 15 media, and another user at 8 leaves 12. The result is clamped at
     * 0.
     */
    private void adjustExactStorage(StorageDetails details) {
        int i = 0;
        int currentUserId = 0;
        long sumMediaBytes = 0;
        try {
            i = ((Integer) ReflectUtils.invokeStaticMethod(UserHandle.class, "myUserId", null)).intValue();
        } catch (Exception e) {
            Log.e("StorageStatsUtil", "adjustExactStorage: getUserId failed", e);
            i = -1;
        }
        // Without the calling user's id there is no key to store under, so nothing changes.
        if (i == -1) {
            return;
        }
        long users = details.totalBytes - details.availableBytes;
        if (details.userAppBytes != null) {
            users -= details.userAppBytes.get(i);
        }
        long users2 = users - details.cacheBytes;
        if (details.userMediaBytes != null) {
            HashMap<String, Long> mediaMap = (HashMap) details.userMediaBytes.get(i);
            if (mediaMap != null) {
                for (Long longValue : mediaMap.values()) {
                    sumMediaBytes += longValue.longValue();
                }
            }
        }
        long userBytes = users2 - sumMediaBytes;
        SparseLongArray userTotalBytes = details.userTotalBytes;
        try {
            // If this lookup fails, currentUserId stays 0.
            currentUserId = ((Integer) ReflectUtils.invokeStaticMethod(ActivityManager.class, "getCurrentUser", null)).intValue();
        } catch (Exception e2) {
        }
        int i2 = 0;
        while (true) {
            long userBytes2 = userBytes;
            if (i2 < userTotalBytes.size()) {
                int userId = userTotalBytes.keyAt(i2);
                userBytes = (userId == currentUserId || userId == 99 || userId == 999) ? userBytes2 : userBytes2 - userTotalBytes.valueAt(i2);
                i2++;
            } else {
                if (userBytes2 < 0) {
                    userBytes2 = 0;
                }
                if (details.userOtherBytes != null) {
                    // Replaces, rather than adds to, the figure accumulated for this user during
                    // the media loop.
                    details.userOtherBytes.put(i, userBytes2);
                    return;
                }
                return;
            }
        }
    }

    /**
     * A missing key reads as 0, so the first call just stores value.
     */
    private static void accumulate(SparseLongArray array, int key, long value) {
        array.put(key, array.get(key) + value);
    }

    private boolean isStatsAvailable() {
        return this.volume != null && this.emulated && this.readable;
    }

    /**
     * Walks the user's installed packages and adds each one's data minus its cache, plus its APK
     * bytes when the package lives under /data. Cache over quota: data 500, cache 300, quota 100
     * becomes 300, then 300 minus 100 adds 200. Cache under quota: 500 minus 50 adds 450. Both
     * cases net to data minus cache.
     */
    public long getAppSize(int userId) {
        long totalSize;
        totalSize = 0;
        try {
            Set<String> packageNamesForQuota = new ArraySet();
            List<ApplicationInfo> infos = (List) ReflectUtils.invokeOwnMethod(this.context.getPackageManager(), "getInstalledApplicationsAsUser", new Class[]{Integer.TYPE, Integer.TYPE}, Integer.valueOf(0), Integer.valueOf(userId));
            UserHandle userHandle = (UserHandle) ReflectUtils.invokeStaticMethod(UserHandle.class, "of", new Class[]{Integer.TYPE}, Integer.valueOf(userId));
            if (infos != null) {
                for (ApplicationInfo info : infos) {
                    try {
                        StorageStats stats = this.storageStatsManager.queryStatsForPackage(this.storageUuid, info.packageName, userHandle);
                        long dataSize = stats.getDataBytes();
                        long cacheQuota = ((Long) ReflectUtils.invokeOwnMethod(this.storageStatsManager, "getCacheQuotaBytes", new Class[]{String.class, Integer.TYPE}, this.storageUuid.toString(), Integer.valueOf(info.uid))).longValue();
                        long cacheSize = stats.getCacheBytes();
                        if (cacheQuota < cacheSize) {
                            dataSize = (dataSize - cacheSize) + cacheQuota;
                        }
                        // App bytes are added at most once per package name, and only for packages
                        // whose sourceDir starts with "/data".
                        if (!packageNamesForQuota.contains(info.packageName)) {
                            if (info.sourceDir.startsWith("/data")) {
                                dataSize += stats.getAppBytes();
                            }
                            packageNamesForQuota.add(info.packageName);
                        }
                        totalSize = (totalSize + dataSize) - Math.min(cacheSize, cacheQuota);
                    } catch (PackageManager.NameNotFoundException | IOException e) {
                        Log.w("StorageStatsUtil", "App unexpectedly not found", e);
                    }
                }
            }
        } catch (Exception e2) {
            // A failure outside the per-package try returns whatever was summed so far, which is 0
            // if the package list was never read.
            Log.e("StorageStatsUtil", "getAppSize: failed", e2);
        }
        return totalSize;
    }
}
