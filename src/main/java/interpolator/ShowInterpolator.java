/*
 * Returns 1 − (1 − t)³: t = 0 gives 0, t = 0.5 gives 0.875, t = 1 gives 1.
 */
package interpolator;

import android.animation.TimeInterpolator;

/**
 * Ease-out for views sliding into place: fast at the start, settling gently (cubic deceleration).
 */
public class ShowInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1.0f - input;
        return 1.0f - rest * rest * rest;
    }
}
