/*
 * A cubic Bezier timing curve from (0,0) to (1,1) using the two given control points.
 */
package app.animation;

import android.view.animation.PathInterpolator;

/**
 * Standard ease-in-out curve (0.4, 0, 0.2, 1).
 */
public class SmoothInterpolator extends PathInterpolator {
    public SmoothInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
