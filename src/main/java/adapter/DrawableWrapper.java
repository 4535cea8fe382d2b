/*
 * Wraps the mutate() result, so state changes on this copy stay off other users of the same source
 * drawable; a null source wraps nothing.
 */
package adapter;

import android.graphics.drawable.Drawable;

/**
 * A placeholder drawable that draws the wrapped one, so every card gets its own instance and
 * its own bounds.
 */
public class DrawableWrapper extends android.graphics.drawable.DrawableWrapper {
    public DrawableWrapper(Drawable drawable) {
        super(drawable != null ? drawable.mutate() : null);
    }
}
