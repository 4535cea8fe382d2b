/*
 * Called from a touch listener with each event; it starts a view property animation on the view's
 * X and Y scale.
 */
package com.miui.optimizecenter.anim;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback of a pressed list: it sinks slightly while a finger is down and comes back when
 * the touch ends.
 */
public final class TouchAnimHelper {
    private static final float PRESSED_SCALE = 0.98f;
    private static final long DURATION_MS = 150L;

    private TouchAnimHelper() {
    }

    public static void applyTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Shrinks the view to 98 percent over 150 ms. Each animate() call cancels any
                // running animation of the same properties, so quick taps do not stack.
                view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION_MS).start();
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so a touch taken over by a scrolling parent still returns
            // the view to full size.
            case MotionEvent.ACTION_CANCEL:
                view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
                break;
            // Moves and other actions leave the current scale alone.
            default:
                break;
        }
    }
}
