/*
 * Adapts an ImageView to Universal Image Loader's ViewAware. Drawables and bitmaps are set on the
 * view, and animation drawables are started. When the view's measured width or height is not
 * positive, ViewAware's value is replaced by the ImageView's maximum width or height, read by
 * reflection.
 */
package image.target;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class ImageViewTarget extends ViewAware {
    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        ImageView imageView = (ImageView) view;
        imageView.setImageDrawable(drawable);
        // An AnimationDrawable only animates after start() is called.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        if (height <= 0) {
            // ViewAware holds the view through a reference that can be cleared, so the view may be
            // gone. In that case the non-positive size is returned unchanged.
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                height = getDimensionField(imageView, "mMaxHeight");
            }
        }
        return height;
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        if (width <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                width = getDimensionField(imageView, "mMaxWidth");
            }
        }
        return width;
    }

    // Reads a private ImageView dimension by reflection; 0 when unset or unreadable.
    private static int getDimensionField(Object object, String fieldName) {
        int result = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int dimension = (int) field.get(object);
            // Non-positive values and Integer.MAX_VALUE are treated as no limit and leave the
            // result at 0. Reflection failures are logged and also give 0.
            if (dimension > 0 && dimension < Integer.MAX_VALUE) {
                result = dimension;
            }
        } catch (Exception e) {
            L.e(e);
        }
        return result;
    }

    @Override
    public ImageView getWrappedView() {
        return (ImageView) super.getWrappedView();
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = (ImageView) viewRef.get();
        // The scale type is read from the live view each time and falls back to ViewAware's value
        // when the view is gone.
        return imageView != null ? ViewScaleType.fromImageView(imageView) : super.getScaleType();
    }
}
