/*
 * Holds the shared Universal Image Loader options and the target sizes used to load similar-image
 * pictures.
 */
package com.miui.optimizecenter.similarimage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import android.graphics.Bitmap;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

/**
 * Images are cached in memory only, decoded as RGB_565 with integer subsampling, and rotated per
 * their EXIF data, and the view is cleared before each load. Both sizes are read from resources
 * when the class is first loaded, so the Application instance must already exist.
 */
public class SimilarImageLoadOptions {
	// 图片加载选项
	public static final DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.build();
	// 小尺寸图片的目标大小
	public static final ImageSize sSmallSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.similar_image_small_size),
			Application.getInstance().getResources().getInteger(R.integer.similar_image_small_size));
	// 普通尺寸图片的目标大小
	public static final ImageSize sNormalSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.similar_image_normal_width),
			Application.getInstance().getResources().getInteger(R.integer.similar_image_normal_height));
}
