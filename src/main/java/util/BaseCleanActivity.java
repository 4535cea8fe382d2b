/*
 * Static helper that empties the shared image loader's memory cache.
 */
package util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shared clean-up for screens that show many file thumbnails: release() frees the image loader's
 * memory cache when such a screen closes.
 */
public final class BaseCleanActivity {

    private BaseCleanActivity() {
    }

    public static void release() {
        ImageLoader loader = ImageLoader.getInstance();
        // getInstance works before the loader is set up, but clearing needs a configuration, so a
        // loader that was never initialised is left alone.
        if (loader.isInited()) {
            loader.clearMemoryCache();
        }
    }
}
