// Part of the stand-in for the cleaning SDK's scanners (com.xiaomi.scanner), whose engine (native
// library ixiaomifileuext and the cloud rule databases) is not available: each scanner walks
// shared storage with java.io.File and reports what it finds; the calling thread does the work.
package com.xiaomi.scanner;

import android.os.Environment;

import java.io.File;
import java.util.List;

public abstract class BaseScanner {
    protected ScanListener listener;
    protected int flags;

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** The entries to scan, in order. */
    protected abstract List<File> collectTargets();

    /** Scans one entry and returns the item found there, or null. */
    protected abstract ScanItem scanTarget(File target);

    public void execute(ScanResultHolder holder) {
        List<File> targets = collectTargets();
        if (listener != null) {
            listener.onStart(targets.size());
        }
        int index = 0;
        for (File target : targets) {
            index++;
            if (listener != null && listener.onScanItem(target.getAbsolutePath(), index)) {
                break;
            }
            ScanItem item = scanTarget(target);
            if (item != null && item.size > 0) {
                holder.add(item);
                if (listener != null) {
                    listener.onFound(item);
                }
            }
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    protected static File storageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /** Total size of the files under f (f itself when it is a file). */
    public static long sizeOf(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    protected static boolean isWhite(String path, String[] whiteDirs) {
        if (whiteDirs == null) {
            return false;
        }
        for (String white : whiteDirs) {
            if (white != null && !white.isEmpty() && (path.equals(white) || path.startsWith(white + "/"))) {
                return true;
            }
        }
        return false;
    }
}
