/*
 * Builds press-feedback backgrounds from two solid rounded rectangles held in a StateListDrawable.
 * createGradientDrawable returns the same kind of selector under a second name.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * A rounded rectangle of radius that shows pressedColor while pressed and normalColor
     * otherwise.
     */
    public static Drawable createGradientDrawable(float radius, int normalColor, int pressedColor) {
        return createSelectorDrawable(radius, normalColor, pressedColor);
    }

    public static Drawable createSelectorDrawable(float radius, int normalColor, int pressedColor) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state. The pressed entry must therefore be added first, or it would never show.
        selector.addState(new int[]{android.R.attr.state_pressed}, roundRect(radius, pressedColor));
        selector.addState(new int[]{}, roundRect(radius, normalColor));
        return selector;
    }

    /**
     * Each call makes a fresh GradientDrawable, so the two states never share one mutable
     * drawable.
     */
    private static GradientDrawable roundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
