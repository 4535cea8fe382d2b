package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import Z3.c_2;

import a4.d_2;
import a4.e_2;

import android.graphics.Bitmap;

import com.miui.optimizecenter.Application;

import d4.b_2;

/**
 * Shared image-loading options and sizes, built when the class loads. Application.getInstance()
 * must return a usable instance before first access.
 */
public class WaImageLoadOptions {
    /**
     * All three option sets use the same calls, with only the call order differing in
     * sVideoOptions; corners use the wa_file_item_imageview_radius dimension.
     */
    public static c_2 sOptions = new c_2.a_2()
            .v(true)
            .w(false)
            .t(Bitmap.Config.ARGB_8888)
            .A(d_2.IN_SAMPLE_INT)
            .E(R.drawable.wa_small_default_image)
            .C(true)
            .z(new b_2(Application.getInstance().getResources().getDimensionPixelSize(R.dimen.wa_file_item_imageview_radius), 0, true)) // 设置圆角
            .y(true)
            .u();

    public static c_2 sVideoOptions = new c_2.a_2()
            .v(true)
            .w(false)
            .t(Bitmap.Config.ARGB_8888)
            .A(d_2.IN_SAMPLE_INT)
            .C(true)
            .E(R.drawable.wa_small_default_image)
            .z(new b_2(Application.getInstance().getResources().getDimensionPixelSize(R.dimen.wa_file_item_imageview_radius), 0, true)) // 设置圆角
            .y(true)
            .u();

    public static c_2 sCropOptions = new c_2.a_2()
            .v(true)
            .w(false)
            .t(Bitmap.Config.ARGB_8888)
            .A(d_2.IN_SAMPLE_INT)
            .E(R.drawable.wa_small_default_image)
            .C(true)
            .z(new b_2(Application.getInstance().getResources().getDimensionPixelSize(R.dimen.wa_file_item_imageview_radius), 0, true)) // 设置圆角
            .y(true)
            .u();


    /**
     * wa_thumb_width is used for both sides, so thumbnails are square, while the max size takes
     * separate width and height.
     */
    public static e_2 sThumbSize = new e_2(Application.getInstance().getResources().getInteger(R.integer.wa_thumb_width), Application.getInstance().getResources().getInteger(R.integer.wa_thumb_width));

    public static e_2 sMaxSize = new e_2(Application.getInstance().getResources().getInteger(R.integer.wa_max_width),  Application.getInstance().getResources().getInteger(R.integer.wa_max_height));
}
