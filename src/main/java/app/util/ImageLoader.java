/*
 * Wraps the universal-image-loader singleton. Every call goes through loader(), which initialises
 * the library once with its default configuration on the Application context. Display calls use
 * one shared options object that caches in memory and on disk. Placeholder variants are copies of
 * given or default options with one image set for loading, an empty url and failure. A null
 * ImageView makes any display call a no-op, and null options mean the defaults.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miui.optimizecenter.Application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * The app's image loading over universal-image-loader, set up on first use with the application
 * context. Urls may be http(s), file:// or any scheme the loader knows; a null url shows the
 * option's placeholder.
 */
public final class ImageLoader {
    /**
     * Built once and shared. Placeholder variants are made as copies through cloneFrom, so this
     * object stays as it is.
     */
    public static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * A second name for the same instance.
     */
    public static final DisplayImageOptions defaultOptions = DEFAULT_OPTIONS;

    private ImageLoader() {
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The lock makes the check and the init one step, so two first calls on different threads
        // don't both run init.
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(Application.getInstance()));
            }
        }
        return loader;
    }

    private static DisplayImageOptions withPlaceholder(DisplayImageOptions options, Drawable drawable) {
        // Copies the options, or the defaults when null, and uses one drawable for all three
        // cases, so loading, an empty url and a failed load look the same.
        return new DisplayImageOptions.Builder().cloneFrom(options != null ? options : DEFAULT_OPTIONS)
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .build();
    }

    private static DisplayImageOptions withPlaceholder(DisplayImageOptions options, int resId) {
        // The resource-id form, again with one image for all three cases.
        return new DisplayImageOptions.Builder().cloneFrom(options != null ? options : DEFAULT_OPTIONS)
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .build();
    }

    public static void display(String url, ImageView imageView, Drawable placeholder) {
        displayImage(url, imageView, withPlaceholder(DEFAULT_OPTIONS, placeholder));
    }

    public static void display(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, options);
    }

    public static void displayImageWithDefault(String url, ImageView imageView, Drawable placeholder) {
        display(url, imageView, placeholder);
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        if (imageView == null) {
            return;
        }
        loader().displayImage(url, imageView, options != null ? options : DEFAULT_OPTIONS);
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, int placeholderRes) {
        displayImage(url, imageView, withPlaceholder(options, placeholderRes));
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageSize targetSize) {
        if (imageView == null) {
            return;
        }
        // Wrapping the view in ImageViewAware lets targetSize set the decode size. Both listener
        // slots are null, so nothing is reported back.
        loader().displayImage(url, new ImageViewAware(imageView), options != null ? options : DEFAULT_OPTIONS,
                targetSize, null, null);
    }

    /** Loads into the view and reports start, failure, cancel and completion to the listener. */
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options,
            com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        if (imageView == null) {
            return;
        }
        loader().displayImage(url, imageView, options != null ? options : DEFAULT_OPTIONS, listener);
    }

    /** Drops the decoded images held in memory (a list of many thumbnails was closed). */
    public static void clearMemoryCache() {
        // Only the memory cache is cleared; the disk cache stays. It goes through loader(), so it
        // initialises the library if nothing has been shown yet.
        loader().clearMemoryCache();
    }
}
