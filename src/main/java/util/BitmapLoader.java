/*
 * Decodes an image synchronously through the shared Universal Image Loader singleton. When no one
 * has set the loader up yet, it first gets a default configuration built on the application, so
 * callers need no setup of their own.
 */
package util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.miui.optimizecenter.Application;

/**
 * Decodes an image on the calling thread through the image loader, setting the loader up first
 * when nobody has yet.
 */
public class BitmapLoader {
    private BitmapLoader() {
    }

    /**
     * Null when the image can't be decoded.
     */
    public static Bitmap loadBitmap(String uri, ImageSize targetSize, DisplayImageOptions options) {
        ImageLoader loader = ImageLoader.getInstance();
        // The check and the init share one lock, so two threads that arrive together cannot both
        // initialise the loader.
        synchronized (BitmapLoader.class) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(Application.getInstance()));
            }
        }
        // Blocks the calling thread until decoding ends.
        return loader.loadImageSync(uri, targetSize, options);
    }
}
