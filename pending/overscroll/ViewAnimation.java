/*
 * Static helpers that call onPostAnimation on the shared AnimatorCompat instance and then post
 * either a redraw or a runnable to the view's next animation frame.
 */
package overscroll;

import android.view.View;

import animation.AnimatorCompat;

public abstract class ViewAnimation {
    public static void invalidateOnAnimation(View view) {
        AnimatorCompat.getInstance().onPostAnimation();
        view.postInvalidateOnAnimation();
    }

    public static void postOnAnimation(View view, Runnable runnable) {
        AnimatorCompat.getInstance().onPostAnimation();
        view.postOnAnimation(runnable);
    }
}
