/*
 * Wraps each bitmap the image loader delivers in a drawable that fills its whole bounds with the
 * mask colour, then paints the image, inset by the margin, as a rounded rectangle on top. The
 * display callback only builds the drawable. Scaling is fixed once the view gives the drawable its
 * bounds, through the shader's matrix, and every draw reuses that matrix. Corner radius and margin
 * are pixels, as they go straight to Canvas and RectF.
 */
package imagedisplay;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows an image with rounded corners whose cut-off parts are painted in a mask colour (the colour
 * of the card behind it), instead of being left transparent.
 */
public class RoundMaskDisplayer implements BitmapDisplayer {
    private final int cornerRadius;
    private final int margin;
    private final int maskColor;

    public RoundMaskDisplayer(int cornerRadius, int margin, int maskColor) {
        this.cornerRadius = cornerRadius;
        this.margin = margin;
        this.maskColor = maskColor;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // A new drawable is made for every delivered bitmap; nothing is shared between images
        // apart from the three settings.
        imageAware.setImageDrawable(new MaskedDrawable(bitmap, cornerRadius, margin, maskColor));
    }

    static class MaskedDrawable extends Drawable {
        private final RectF bitmapRect;
        private final RectF rect = new RectF();
        private final BitmapShader shader;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint maskPaint = new Paint();
        private final int cornerRadius;
        private final int margin;

        MaskedDrawable(Bitmap bitmap, int cornerRadius, int margin, int maskColor) {
            this.cornerRadius = cornerRadius;
            this.margin = margin;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The part of the bitmap that is shown has margin pixels cut from every edge, e.g. a
            // 100×100 bitmap with margin 4 gives (4, 4, 96, 96).
            bitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
            paint.setShader(shader);
            maskPaint.setColor(maskColor);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Until this runs rect is empty, so draw paints only the mask. The target is the
            // bounds inset by the same margin, and FILL scales each axis on its own: with the
            // example above and 200×150 bounds, the 92×92 source maps to 192×142, about 2.09
            // across and 1.54 down.
            rect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setRectToRect(bitmapRect, rect, android.graphics.Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // The mask goes first so that the corners cut by the rounded rect and the margin strip
            // around it show the mask colour instead of whatever lies under the view.
            canvas.drawRect(getBounds(), maskPaint);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public int getOpacity() {
            // Reported opaque on the grounds that draw covers every pixel of the bounds with the
            // mask rect before the image.
            return PixelFormat.OPAQUE;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter reach only the image paint; the mask colour is drawn
            // unchanged.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
