/*
 * Decodes image files into Bitmaps, optionally sampled and stretched to an exact size, and makes
 * blurred, downscaled copies of bitmaps with RenderScript. Sized decoding takes two passes: a
 * bounds-only decode feeds calculateInSampleSize, then a sampled RGB_565 decode is stretched by
 * createScaleBitmap, which recycles the intermediate. Failures are logged and become null.
 */
package com.miui.zeus.utils.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.io.FileUtils;

import java.io.ByteArrayOutputStream;

/**
 * This is a tool class for image processing
 */
public final class BitmapUtils {
    private static final String TAG = "BU";

    private BitmapUtils() {
    }

    /**
     * Returns the largest power of two that keeps both sampled sides at or above the request. For
     * example, 4000x3000 asked for 500x500 has halves of 2000x1500. The loop doubles past 1 and 2,
     * then stops at 4 because 1500/4 = 375 is not above 500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The output is exactly reqWidth x reqHeight, ignoring aspect ratio, and src is recycled only
     * when a new instance came back.
     */
    private static Bitmap createScaleBitmap(Bitmap src, int reqWidth, int reqHeight) {
        Bitmap dst = Bitmap.createScaledBitmap(src, reqWidth, reqHeight, false);
        if (src != dst) {
            src.recycle();
        }
        return dst;
    }

    public static Bitmap getBitmap(String path) {
        return getBitmap(path, -1, -1);
    }

    public static Bitmap getBlurBitmap(Context context, Bitmap src,int radius,float scaleFactor) {
        if (context == null || src == null){
            return src;
        }

        Bitmap inputBitmap = null;
        try{
            //将源Bitmap转成byte数组并重新解析成Bitmap
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Round-tripping through PNG bytes yields a separate bitmap, so the blur never writes
            // into src.
            src.compress(Bitmap.CompressFormat.PNG, 0, baos);
            byte[] bmpByte = baos.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(bmpByte, 0, bmpByte.length);

            // For example, a scaleFactor of 0.25 turns 1080x1920 into 270x480, so the blur runs on
            // far fewer pixels and the result stays that small.
            inputBitmap = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scaleFactor),
                    Math.round(bmp.getHeight() * scaleFactor), true);
            RenderScript renderScript = RenderScript.create(context);
            Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
            Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.setRadius(radius);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(inputBitmap);
            renderScript.destroy();
        } catch (Exception e){
            MLog.e(TAG, "getBlurBitmap had exception", e);
        }
        return inputBitmap;
    }

    public static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path) || !FileUtils.exists(path)) {
            return null;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            boolean specifiedSize = reqWidth > 0 && reqHeight > 0;
            // When a size is given, the first decode only fills outWidth and outHeight and returns
            // null; without a size it decodes the full image.
            options.inJustDecodeBounds = specifiedSize;

            // First decode with inJustDecodeBounds=true to check dimensions
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (specifiedSize) {
                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                bitmap = createScaleBitmap(BitmapFactory.decodeFile(path, options), reqWidth, reqHeight);
            }
            return bitmap;
        } catch (Exception e) {
            MLog.w(TAG, "decode file exception, " + path, e);
        }
        return null;
    }
}
