/*
 * Each constant pairs a byte count in decimal units with a fixed label; the byte count is what
 * settings keep and what fromValue matches against. The getter pairs return the same two values
 * under other names. of clamps a number to a range and rounds it up to a listed size, while
 * fromValue needs an exact match.
 */
package alert;

/**
 * Junk size above which a reminder is posted. NEVER is a size no phone reaches ("3TB"), which
 * turns the size reminder off. The value stored in settings is the byte count.
 */
public enum AlertSize {
    /**
     * Decimal units: 100MB is 100,000,000 bytes, not 100 × 1024 × 1024; the L suffix keeps the
     * product in long.
     */
    M100(100L * 1000 * 1000, "100MB"),
    M300(300L * 1000 * 1000, "300MB"),
    M500(500L * 1000 * 1000, "500MB"),
    M1000(1000L * 1000 * 1000, "1GB"),
    M3000(3000L * 1000 * 1000, "3GB"),
    M5000(5000L * 1000 * 1000, "5GB"),
    /**
     * 3,000,000,000,000 bytes fits only because the product starts from the long 3000L; int
     * arithmetic would overflow.
     */
    NEVER(3000L * 1000 * 1000 * 1000, "3TB");

    private final long bytes;
    private final String description;

    AlertSize(long bytes, String description) {
        this.bytes = bytes;
        this.description = description;
    }

    public long getBytes() {
        return bytes;
    }

    public long getSize() {
        return bytes;
    }

    /** The value kept in preferences. */
    public long getValue() {
        return bytes;
    }

    public String getDescription() {
        return description;
    }

    public String getSizeLabel() {
        return description;
    }

    public static AlertSize getDefault() {
        return M300;
    }

    /** The four sizes the app-cleaner reminder offers. */
    public static AlertSize[] getValues() {
        // Returns a new array on each call, so callers may change it.
        return new AlertSize[]{M100, M300, M500, M1000};
    }

    /** Every size, smallest first, "never" last. */
    public static AlertSize[] all() {
        return values();
    }

    public static String[] descriptions(AlertSize[] sizes) {
        // Labels follow the order of the sizes given; getValues gives 100MB, 300MB, 500MB, 1GB.
        String[] result = new String[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            result[i] = sizes[i].getDescription();
        }
        return result;
    }

    public static String[] getLabels(AlertSize[] sizes) {
        return descriptions(sizes);
    }

    /** Position of size in sizes, or -1. */
    public static int indexOf(AlertSize[] sizes, AlertSize size) {
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] == size) {
                return i;
            }
        }
        return -1;
    }

    public static AlertSize minSize() {
        return M100;
    }

    public static AlertSize maxSize() {
        return NEVER;
    }

    /**
     * The size stored as {@code bytes}, kept within [min, max]: below min gives min, above max
     * gives max, an in-between value that matches no size gives the next larger one.
     */
    public static AlertSize of(AlertSize min, long bytes, AlertSize max) {
        // The ends are checked first. Example: of(M300, 50,000,000, M1000) gives M300, and
        // of(M300, 6,000,000,000, M1000) gives M1000.
        if (bytes <= min.bytes) {
            return min;
        }
        if (bytes >= max.bytes) {
            return max;
        }
        // Starts from max and keeps the smallest size inside the range that is not below bytes.
        // Example: of(M100, 400,000,000, NEVER) passes over M100 and M300 as too small and settles
        // on M500.
        AlertSize best = max;
        for (AlertSize size : values()) {
            if (size.bytes >= bytes && size.bytes >= min.bytes && size.bytes <= max.bytes
                    && size.bytes < best.bytes) {
                best = size;
            }
        }
        return best;
    }

    /** The size in sizes whose value is {@code value}; def when none matches. */
    public static AlertSize fromValue(AlertSize[] sizes, long value, AlertSize def) {
        // Matches exact bytes only: 400,000,000 gives def even though it lies between M300 and
        // M500; the first match in array order wins.
        for (AlertSize size : sizes) {
            if (size.bytes == value) {
                return size;
            }
        }
        return def;
    }

    /** Any size whose value is {@code value}; the default when none matches. */
    public static AlertSize fromValue(long value) {
        return fromValue(values(), value, getDefault());
    }
}
