/*
 * Queries StorageStatsManager for one package on the default internal volume and the current user,
 * then subtracts cache bytes from data bytes. The singleton holds only an application context.
 * Every failure becomes -1 rather than an exception.
 */
package cache;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Process;
import android.os.storage.StorageManager;
import android.util.Log;

/**
 * Sizes of an app's data on the internal storage.
 */
public class CacheSizeHelper {
    private static final String TAG = "CacheSizeHelper";
    private static CacheSizeHelper sInstance;
    private final Context mContext;

    private CacheSizeHelper(Context context) {
        // Only the application context of the first caller is kept, because the singleton outlives
        // any activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized CacheSizeHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheSizeHelper(context);
        }
        return sInstance;
    }

    /**
     * Bytes of the app's data apart from its cache; -1 when the size can't be read.
     */
    public long getDataSize(String packageName) {
        try {
            StorageStatsManager ssm = (StorageStatsManager) mContext.getSystemService(Context.STORAGE_STATS_SERVICE);
            if (ssm == null) {
                return -1;
            }
            // Throws when the package is unknown or when access to other packages' stats is not
            // granted; both cases reach the catch.
            StorageStats stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
            // Clamped at 0, so a reported cache larger than the data never gives a negative size.
            // Example: 10 MB of data with 12 MB of cache gives 0.
            return Math.max(0, stats.getDataBytes() - stats.getCacheBytes());
        } catch (Exception e) {
            Log.w(TAG, "data size of " + packageName + " unknown: " + e);
            return -1;
        }
    }
}
