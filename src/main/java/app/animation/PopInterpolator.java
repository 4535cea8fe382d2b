/*
 * Overshoot tension 1.5, below the framework default of 2, gives a smaller overshoot.
 */
package app.animation;

import android.view.animation.OvershootInterpolator;

/**
 * Rises past the end value and settles back, for the badge hint.
 */
public class PopInterpolator extends OvershootInterpolator {
    public PopInterpolator() {
        super(1.5f);
    }
}
