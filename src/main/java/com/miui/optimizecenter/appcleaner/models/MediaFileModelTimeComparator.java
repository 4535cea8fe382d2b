/*
 * Sorts media file models by their modification time.
 */
package com.miui.optimizecenter.appcleaner.models;

import java.util.Comparator;

/**
 * Newest file first, by last-modified time.
 */
public class MediaFileModelTimeComparator implements Comparator<MediaFileModel> {
    @Override
    public int compare(MediaFileModel a, MediaFileModel b) {
        // The arguments are swapped so larger times sort first. Long.compare avoids the overflow
        // that subtracting two longs could cause.
        return Long.compare(b.getLastModify(), a.getLastModify());
    }
}
