/*
 * Wraps a Runnable as an animator listener: onAnimationStart runs it each time the animator
 * starts, and a null Runnable makes the listener do nothing.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs a task when an animator starts (after its start delay), once per start.
 */
public class AnimatorStartListener extends AnimatorListenerAdapter {
    private final Runnable onStart;

    public AnimatorStartListener(Runnable onStart) {
        this.onStart = onStart;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (onStart != null) {
            onStart.run();
        }
    }
}
