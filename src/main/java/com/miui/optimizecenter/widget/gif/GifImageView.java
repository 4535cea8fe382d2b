/*
 * Decodes the bytes with ImageDecoder into a Drawable; for an animated GIF that drawable is
 * animatable. Playback does not start on its own: startAnimation has to be called after setBytes.
 */
package com.miui.optimizecenter.widget.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An ImageView that shows a GIF held in memory: setBytes decodes it, startAnimation plays it.
 */
public class GifImageView extends ImageView {
    private static final String TAG = "GifImageView";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBytes(byte[] bytes) {
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(
                    ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
            setImageDrawable(drawable);
        } catch (IOException e) {
            // On a decode failure, the view is cleared instead of keeping the previous image.
            Log.w(TAG, "decode gif failed", e);
            setImageDrawable(null);
        }
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        // A still image, or no drawable at all, is left alone.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
