/*
 * Reports total RAM once per process, caching it in a static field, and reads a serial number
 * through a system-properties wrapper. getTotalMemory tries /proc/meminfo first and uses
 * ActivityManager only if that gives nothing.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

import sysprops.SystemPropertiesAccess;

/**
 * Memory size and platform id of the device.
 */
public class SystemInfo {
    /**
     * -1 means not yet computed. Any value of 0 or more is returned from then on, including 0
     * cached after both sources failed.
     */
    private static long sTotalMemoryMb = -1;

    /**
     * Total RAM in megabytes: MemTotal of /proc/meminfo, else the ActivityManager's figure.
     */
    public static synchronized long getTotalMemory() {
        if (sTotalMemoryMb >= 0) {
            return sTotalMemoryMb;
        }
        long kb = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Every non-digit is stripped, so "MemTotal:   3891524 kB" becomes 3891524. A
                    // line without digits throws, the catch swallows it, and kb stays 0.
                    kb = Long.parseLong(line.replaceAll("[^0-9]", ""));
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        if (kb > 0) {
            // Kilobytes to megabytes by integer division: 3891524 kB gives 3800 MB.
            sTotalMemoryMb = kb / 1024;
            return sTotalMemoryMb;
        }
        try {
            Context context = com.miui.optimizecenter.Application.getInstance();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // totalMem is in bytes. A null context or service throws into the catch below, which
            // caches 0.
            sTotalMemoryMb = info.totalMem / (1024 * 1024);
        } catch (Exception e) {
            sTotalMemoryMb = 0;
        }
        return sTotalMemoryMb;
    }

    /** The device's serial number as the platform reports it, "" when it is not readable. */
    public static String getPlatformId(Context context) {
        return SystemPropertiesAccess.INSTANCE.get("ro.serialno", "");
    }
}
