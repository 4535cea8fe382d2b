/*
 * Holds one package's storage figures in public fields and derives two totals from a PackageStats
 * snapshot. The compute methods only return their sums and store nothing, so a caller that wants
 * externalSize or emulatedSize filled must assign the results itself.
 */
package app.util;

import android.content.pm.PackageStats;

/**
 * The storage one package takes, split the way the legacy package-size callback reports it.
 */
public class PackageSizeDetail {
    public String packageName;
    public long cacheSize;
    public long codeSize;
    public long dataSize;
    public long codeAndObbSize;
    public long externalDataSize;
    public long externalCacheSize;
    public long externalSize;
    public long emulatedSize;

    /** Everything the package keeps on shared (external) storage: code, OBB, data, media, cache. */
    public long computeExternalSize(PackageStats stats) {
        // Reads only the stats argument, never this object's fields, so the same snapshot always
        // gives the same total.
        return stats.externalCodeSize + stats.externalObbSize + stats.externalDataSize
                + stats.externalMediaSize + stats.externalCacheSize;
    }

    /** Everything the package keeps in the internal (emulated primary) storage: code, data, cache. */
    public long computeEmulatedSize(PackageStats stats) {
        return stats.codeSize + stats.dataSize + stats.cacheSize;
    }
}
