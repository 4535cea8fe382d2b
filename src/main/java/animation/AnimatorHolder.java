/*
 * Holds the main screen's transition in static state that the scan header and the result page
 * share: two animators, the registered params, the delays and two listener lists. setStartTime
 * must come before register, because the delay is read when the animators are built. register
 * cancels any earlier run, which also empties both listener lists, so the result page must add its
 * listeners after register. Each frame moves and scales the header views directly and then passes
 * the value to the listeners.
 */
package animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import video.TransitionParams;

/**
 * Carries the header-to-result transition of the main screen. The scan header registers its
 * views, which starts two shared animators: translation progress (0 to 1, the header moves up by
 * the view port offset and the result content follows) and icon scale progress (1 to 0.7). The
 * result page reads the animators' current values and listens to them, so it picks up the motion
 * where it stands.
 */
public final class AnimatorHolder {

    private static final long DURATION = 500;

    /**
     * Public, and set to null by cancel, so readers check for null before taking the current
     * value.
     */
    public static ValueAnimator scaleAnimator;
    public static ValueAnimator translationAnimator;

    private static long startTime;
    private static long endTime;
    private static TransitionParams params;

    private static final List<TranslationListener> translationListeners = new ArrayList<>();
    private static final List<ScaleListener> scaleListeners = new ArrayList<>();

    private AnimatorHolder() {
    }

    public interface TranslationListener {
        void onTranslationProgress(float progress);
    }

    public interface ScaleListener {
        void onScaleProgress(float progress);
    }

    public static void addTranslationListener(TranslationListener listener) {
        // A listener already present is not added twice; the lists keep listeners until cancel
        // clears them.
        if (listener != null && !translationListeners.contains(listener)) {
            translationListeners.add(listener);
        }
    }

    public static void addScaleListener(ScaleListener listener) {
        if (listener != null && !scaleListeners.contains(listener)) {
            scaleListeners.add(listener);
        }
    }

    /** Delay (ms from now) after which the transition starts. */
    public static void setStartTime(long time) {
        // Negative delays become 0; the value takes effect at the next register, not on animators
        // already running.
        startTime = Math.max(time, 0);
    }

    /** Delay (ms from now) at which the header hands over; the animators keep their own length. */
    public static void setEndTime(long time) {
        endTime = Math.max(time, 0);
    }

    public static long getStartTime() {
        return startTime;
    }

    public static long getEndTime() {
        return endTime;
    }

    /**
     * Starts the transition for these views; a transition still running is cancelled first.
     */
    public static void register(TransitionParams p) {
        cancel();
        params = p;
        final View header = p.rootView;
        final View trans = p.transView;
        final int offset = p.viewPortOffset;

        translationAnimator = ValueAnimator.ofFloat(0f, 1f);
        translationAnimator.setDuration(DURATION);
        translationAnimator.setStartDelay(startTime);
        translationAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        translationAnimator.addUpdateListener(animation -> {
            float progress = (Float) animation.getAnimatedValue();
            if (header != null) {
                // Example: with offset 200 at progress 0.5, the header sits at -100 and the result
                // content at +100; at progress 1 the content is at 0 and the header 200 up.
                header.setTranslationY(-offset * progress);
            }
            if (trans != null) {
                trans.setTranslationY(offset * (1f - progress));
            }
            // Iterates over a copy, so a listener can add listeners during its callback without a
            // ConcurrentModificationException.
            for (TranslationListener l : new ArrayList<>(translationListeners)) {
                l.onTranslationProgress(progress);
            }
        });

        // Runs from 1 down to 0.7, so the value given to scale listeners is the scale factor
        // itself, not a 0 to 1 fraction. It shares the length, delay and easing of the
        // translation, so both stay in step.
        scaleAnimator = ValueAnimator.ofFloat(1f, 0.7f);
        scaleAnimator.setDuration(DURATION);
        scaleAnimator.setStartDelay(startTime);
        scaleAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        scaleAnimator.addUpdateListener(animation -> {
            float progress = (Float) animation.getAnimatedValue();
            if (header != null) {
                header.setScaleX(progress);
                header.setScaleY(progress);
            }
            for (ScaleListener l : new ArrayList<>(scaleListeners)) {
                l.onScaleProgress(progress);
            }
        });

        // Both start together and begin moving only after startTime ms.
        translationAnimator.start();
        scaleAnimator.start();
    }

    /**
     * Lets go of the views; the started animators run to their end on their own.
     */
    public static void unregister(TransitionParams p) {
        // Clears params only when this same object was registered, so an older unregister cannot
        // drop a newer registration. The update lambdas hold the views themselves, so they keep
        // moving them until the animators end.
        if (params == p) {
            params = null;
        }
    }

    /** Stops a running transition and drops the listeners. */
    public static void cancel() {
        if (translationAnimator != null) {
            // ValueAnimator.cancel stops at the current value rather than jumping to the end, so
            // the views keep their current offset and scale.
            translationAnimator.cancel();
            translationAnimator = null;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        // Listeners of an earlier run are dropped too, since every register passes through here.
        translationListeners.clear();
        scaleListeners.clear();
    }
}
