/*
 * Draws the header with a rotation animator on the scan ring. The scanning and cleaning flags
 * record which phase is live, so resume restarts the ring only when it should be turning.
 * startTransition ends both phases, fades the ring and hands the header to AnimatorHolder. attach
 * must come first: the views it looks up are what every other method acts on, and before it those
 * methods only set flags.
 */
package video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import animation.AnimatorHolder;

import com.miui.optimizecenter.R;

/**
 * Scan header drawn with a plain animation: the scan ring turns while scanning and cleaning and
 * stops in between. Used where the header video is not played.
 */
public class ContextModel implements BaseModel {

    /**
     * Milliseconds for one full turn of the ring; the animator repeats it without end at constant
     * speed.
     */
    private static final long TURN_DURATION = 1200;

    /**
     * Null when built without a context; attach then takes the header's context.
     */
    protected Context context;
    protected View rootView;
    protected View circleView;
    private ObjectAnimator turnAnimator;
    private boolean scanning;
    private boolean cleaning;

    public ContextModel(Context context) {
        this.context = context;
    }

    @Override
    public void attach(View rootView) {
        this.rootView = rootView;
        if (context == null) {
            // Covers subclasses built with a null context, so startTransition has resources to
            // read once attach has run.
            context = rootView.getContext();
        }
        this.circleView = rootView.findViewById(R.id.scan_circle);
        // No video is played here: the video surface of the header layout stays hidden.
        View videoView = rootView.findViewById(R.id.etv_main);
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
    }

    /** Whether the ring turns; the low-end header keeps it still. */
    protected boolean isAnimated() {
        return true;
    }

    private void startTurning() {
        // The isAnimated hook decides. When it returns false the ring never turns, but the phase
        // flags still change.
        if (!isAnimated() || circleView == null) {
            return;
        }
        // Built on the first turn and reused after that; release drops it, so a later turn builds
        // a new one.
        if (turnAnimator == null) {
            turnAnimator = ObjectAnimator.ofFloat(circleView, "rotation", 0f, 360f);
            turnAnimator.setDuration(TURN_DURATION);
            turnAnimator.setRepeatCount(ValueAnimator.INFINITE);
            turnAnimator.setInterpolator(new LinearInterpolator());
        }
        // isStarted stops a second start, which would jump the ring back to 0 degrees when a clean
        // starts while the ring still turns.
        if (!turnAnimator.isStarted()) {
            turnAnimator.start();
        }
    }

    private void stopTurning() {
        if (turnAnimator != null) {
            // cancel leaves the ring at whatever angle it had reached.
            turnAnimator.cancel();
        }
    }

    @Override
    public void onScanStart() {
        scanning = true;
        // A header handed over to an earlier result page comes back in place for the new scan.
        if (rootView != null) {
            rootView.setTranslationY(0);
            rootView.setScaleX(1f);
            rootView.setScaleY(1f);
        }
        if (circleView != null) {
            // Undoes the fade left by the previous startTransition.
            circleView.setAlpha(1f);
        }
        startTurning();
    }

    @Override
    public void onScanFinished() {
        scanning = false;
        stopTurning();
    }

    @Override
    public void onCleanStart() {
        cleaning = true;
        startTurning();
    }

    @Override
    public long getRemainingTime() {
        // The ring has no fixed length to finish, so the hand-over can start at once.
        return 0;
    }

    @Override
    public void startTransition(long startTime, View transView) {
        if (rootView == null) {
            return;
        }
        cleaning = false;
        stopTurning();
        if (circleView != null) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(circleView, "alpha", 1.0f, 0.0f);
            fade.setDuration(200);
            // The fade begins 20 ms before the transition, clamped at 0: a startTime of 300 gives
            // a 280 ms delay, and a startTime of 10 gives 0. It then lasts 200 ms and decelerates.
            fade.setStartDelay(Math.max(startTime - 20, 0));
            fade.setInterpolator(new DecelerateInterpolator(1.5f));
            fade.start();
        }
        // The distance in px the header moves up, carried in TransitionParams.
        int viewPortOffset = context.getResources().getDimensionPixelSize(R.dimen.viewport_offset);
        AnimatorHolder.setStartTime(startTime);
        TransitionParams params = new TransitionParams(transView, rootView, viewPortOffset);
        AnimatorHolder.register(params);
        // The pivot sits at the top centre, so scaling shrinks the header towards its top edge.
        rootView.setPivotX(rootView.getWidth() / 2f);
        rootView.setPivotY(0);
        AnimatorHolder.setEndTime(startTime);
        AnimatorHolder.unregister(params);
    }

    @Override
    public void pause() {
        // Only a running animator is paused; a cancelled or unbuilt one is left alone.
        if (turnAnimator != null && turnAnimator.isRunning()) {
            turnAnimator.pause();
        }
    }

    @Override
    public void resume() {
        // Resumes only a paused ring whose phase is still live, so a screen that returns after the
        // scan has ended keeps the ring still.
        if (turnAnimator != null && turnAnimator.isPaused() && (scanning || cleaning)) {
            turnAnimator.resume();
        }
    }

    @Override
    public void release() {
        // Cancels and then drops the animator, so nothing keeps the ring view after release.
        stopTurning();
        turnAnimator = null;
    }
}
