/*
 * Declares what an image loader asks of a target (view, requested size, scale type, id and
 * cancellation) and how it hands over the loaded bitmap or drawable.
 */
package image.target;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageTarget {
    View getView();

    boolean onBitmapLoaded(Bitmap bitmap);

    boolean onDrawableLoaded(Drawable drawable);

    int getHeight();

    int getId();

    boolean isCancelled();

    ViewScaleType getScaleType();

    int getWidth();
}
