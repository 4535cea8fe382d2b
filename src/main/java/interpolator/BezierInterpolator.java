/*
 * Adds no behaviour to the platform PathInterpolator; the constructor passes the four coordinates
 * on in the same order.
 */
package interpolator;

import android.view.animation.PathInterpolator;

/**
 * A cubic Bezier easing curve from (0, 0) to (1, 1) through the two given control points.
 */
public class BezierInterpolator extends PathInterpolator {
    public BezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}
