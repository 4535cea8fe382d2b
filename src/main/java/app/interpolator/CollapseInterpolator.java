/*
 * A cubic Bezier timing curve from (0,0) to (1,1); the four constructor values are its two control
 * points.
 */
package app.interpolator;

import android.view.animation.PathInterpolator;

/**
 * Fast-out curve for the header collapse (0.25, 0.1, 0.25, 1).
 */
public class CollapseInterpolator extends PathInterpolator {
    public CollapseInterpolator() {
        super(0.25f, 0.1f, 0.25f, 1f);
    }
}
