/*
 * Describes an image load that has no view: a fixed requested size and scale type, an id derived
 * from the image URL, and load callbacks that always report success and are never cancelled.
 */
package image.target;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public class BaseImageTarget implements ImageTarget {
    protected final String key;
    protected final ImageSize imageSize;
    protected final ViewScaleType scaleType;

    public BaseImageTarget(String imageUrl, ImageSize imageSize, ViewScaleType scaleType) {
        // Null size or scale type is rejected here, so the getters never return null. The URL may
        // be null or empty.
        if (imageSize == null) {
            throw new IllegalArgumentException("imageSize must not be null");
        }
        if (scaleType == null) {
            throw new IllegalArgumentException("scaleType must not be null");
        }
        key = imageUrl;
        this.imageSize = imageSize;
        this.scaleType = scaleType;
    }

    @Override
    public int getId() {
        // Targets with the same URL share an id. A null or empty URL falls back to the identity
        // hash, so each such target stays distinct.
        return TextUtils.isEmpty(key) ? super.hashCode() : key.hashCode();
    }

    @Override
    public boolean onBitmapLoaded(Bitmap bitmap) {
        return true;
    }

    @Override
    public boolean onDrawableLoaded(Drawable drawable) {
        return true;
    }

    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public ViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public View getView() {
        return null;
    }
}
