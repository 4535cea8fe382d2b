/*
 * Toggles a view's alpha and visibility between a caller-given value and the values captured at
 * construction. Switching either one off restores that original value.
 */
package widget;

import android.view.View;

public class ViewStateSwitch {
    private final View view;
    /**
     * Captured once in the constructor. Changes made to the view later by other code are
     * overwritten whenever a switch is turned off.
     */
    private int originalVisibility;
    private float originalAlpha;

    private boolean alphaOn;
    private boolean visibilityOn;

    public ViewStateSwitch(View container) {
        this.view = container;
        this.originalVisibility = view.getVisibility();
        this.originalAlpha = view.getAlpha();
    }

    public void applyAlpha(boolean on, float newAlpha) {
        this.alphaOn = on;
        if (on) {
            this.view.setAlpha(newAlpha);
        } else {
            this.view.setAlpha(originalAlpha);
        }
    }

    public void applyVisibility(boolean on, int newVisibility) {
        this.visibilityOn = on;
        if (on) {
            this.view.setVisibility(newVisibility);
        } else {
            this.view.setVisibility(originalVisibility);
        }
    }
}
