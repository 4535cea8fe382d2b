/*
 * Displays an image into an ImageView through the Universal Image Loader singleton. On first use
 * the singleton is initialised with ImageSource.Downloader as its image downloader, so every later
 * load through it fetches through that downloader. imageOptions is the shared option set for full
 * local images.
 */
package util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import imagesource.ImageSource;

/**
 * Shows a full local image through Universal Image Loader, with a loading listener.
 */
public final class ImageLoaderUtils {

    /** Full-size local images: memory cache only, EXIF rotation honoured. */
    public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    private ImageLoaderUtils() {
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            ImageLoadingListener listener) {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader refuses work until it has a configuration; the first caller gives it one.
        if (!loader.isInited()) {
            // The application context is used because the loader singleton outlives this view and
            // should not keep an activity reachable.
            Context context = imageView.getContext().getApplicationContext();
            loader.init(new ImageLoaderConfiguration.Builder(context)
                    .imageDownloader(new ImageSource.Downloader(context))
                    .build());
        }
        // Loading runs asynchronously. The listener receives this uri's start, completion, failure
        // and cancel callbacks.
        loader.displayImage(uri, imageView, options, listener);
    }
}
