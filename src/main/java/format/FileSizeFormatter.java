/*
 * Three entry points delegate to one method, which clamps the size and formats it through
 * android.text.format.Formatter; Formatter picks the units and the rounding for the context's
 * locale.
 */
package format;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Turns a byte count into the short text shown next to files, groups and totals ("12 MB").
 * The three names are used by different screens for the same text.
 */
public class FileSizeFormatter {

    public static String format(Context context, long size) {
        return formatFileSize(context, size);
    }

    public static String formatSize(Context context, long size) {
        return formatFileSize(context, size);
    }

    /**
     * For example, -1 is clamped and formats exactly like 0.
     */
    public static String formatFileSize(Context context, long size) {
        // Negative sizes (unknown) are shown as 0.
        return Formatter.formatFileSize(context, Math.max(size, 0L));
    }
}
