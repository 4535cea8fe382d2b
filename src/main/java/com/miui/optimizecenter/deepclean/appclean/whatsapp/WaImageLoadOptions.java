/*
 * Holds shared Universal Image Loader settings for WhatsApp file thumbnails: three option sets
 * with the same configuration and two target sizes. All fields are built in static initializers
 * that read resources from Application.getInstance(). The application instance must therefore
 * exist before this class is first loaded.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import android.graphics.Bitmap;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class WaImageLoadOptions {
    /**
     * Bitmaps are cached in memory only, decoded as ARGB_8888 and downsampled by an integer
     * factor. The placeholder shows while loading, and corners are rounded to the dimen radius
     * with zero margin. EXIF parameters are taken into account.
     */
    public static DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnLoading(R.drawable.wa_small_default_image)
            .resetViewBeforeLoading(true)
            .displayer(new RoundedBitmapDisplayer(Application.getInstance().getResources().getDimensionPixelSize(R.dimen.wa_file_item_imageview_radius), 0)) // 设置圆角
            .considerExifParams(true)
            .build();

    /**
     * Same settings as sOptions, with its own displayer instance.
     */
    public static DisplayImageOptions sVideoOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(true)
            .showImageOnLoading(R.drawable.wa_small_default_image)
            .displayer(new RoundedBitmapDisplayer(Application.getInstance().getResources().getDimensionPixelSize(R.dimen.wa_file_item_imageview_radius), 0)) // 设置圆角
            .considerExifParams(true)
            .build();

    /**
     * Also identical to sOptions, again with a separate RoundedBitmapDisplayer.
     */
    public static DisplayImageOptions sCropOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnLoading(R.drawable.wa_small_default_image)
            .resetViewBeforeLoading(true)
            .displayer(new RoundedBitmapDisplayer(Application.getInstance().getResources().getDimensionPixelSize(R.dimen.wa_file_item_imageview_radius), 0)) // 设置圆角
            .considerExifParams(true)
            .build();


    /**
     * Square: wa_thumb_width is used for both the width and the height.
     */
    public static ImageSize sThumbSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.wa_thumb_width), Application.getInstance().getResources().getInteger(R.integer.wa_thumb_width));

    /**
     * Upper bound taken from separate width and height integer resources.
     */
    public static ImageSize sMaxSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.wa_max_width),  Application.getInstance().getResources().getInteger(R.integer.wa_max_height));
}
