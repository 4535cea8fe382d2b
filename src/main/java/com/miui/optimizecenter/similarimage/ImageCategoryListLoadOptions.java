/*
 * Holds shared Universal Image Loader settings for thumbnail display, built in static initializers
 * from the Application instance's resources, so that instance must exist when this class is first
 * used. All three option sets cache in memory only, clear the view before loading, and follow EXIF
 * orientation.
 */
package com.miui.optimizecenter.similarimage;

import com.miui.optimizecenter.R;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.graphics.Bitmap;

import com.miui.optimizecenter.Application;

import imagedisplay.RoundMaskDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageCategoryListLoadOptions {

    /**
     * Full ARGB_8888 bitmaps drawn with rounded corners of the shared radius and no margin.
     */
    public static DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true).considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(
                            Application.getInstance().getResources().getDimensionPixelSize(R.dimen.similar_image_photo_corner_radius), 0
                    )
            ).build();

    /**
     * Same corner radius, but with RGB_565 bitmaps, power-of-two downsampling, and a mask in the
     * round-mask color.
     */
    public static DisplayImageOptions sRoundMaskOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .considerExifParams(true)
            .displayer(new RoundMaskDisplayer(
                            Application.getInstance().getResources().getDimensionPixelSize(R.dimen.similar_image_photo_corner_radius), 0,
                            Application.getInstance().getResources().getColor(R.color.similar_image_photo_round_mask_color)
                    )
            ).build();

    /**
     * Same bitmap config and scaling as sRoundMaskOptions, but with plain rounded corners and no
     * mask.
     */
    public static DisplayImageOptions sCropOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(
                            Application.getInstance().getResources().getDimensionPixelSize(R.dimen.similar_image_photo_corner_radius), 0
                    )
            ).build();
    /**
     * Uses the thumb width resource for both sides, so the target size is square.
     */
    public static ImageSize sThumbSize = new ImageSize(
            Application.getInstance().getResources().getInteger(R.integer.similar_image_photo_thumb_width),
            Application.getInstance().getResources().getInteger(R.integer.similar_image_photo_thumb_width));

}
