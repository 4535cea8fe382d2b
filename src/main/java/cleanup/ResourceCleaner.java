/*
 * Forwards to ImageLoader.clearMemoryCache, releasing whatever that in-memory cache holds in one
 * call.
 */
package cleanup;

import app.util.ImageLoader;

/**
 * Frees what a closed file-list screen leaves behind: the decoded thumbnails held in memory.
 */
public final class ResourceCleaner {
    private ResourceCleaner() {
    }

    public static void releaseAll() {
        ImageLoader.clearMemoryCache();
    }
}
