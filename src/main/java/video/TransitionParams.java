/*
 * Immutable holder passed to AnimatorHolder.register and unregister. It pairs the header with the
 * view that follows it and with the header's upward travel.
 */
package video;

import android.view.View;

/**
 * The views of one header-to-result transition: the view that follows the header, the header
 * itself, and how far the header moves up (px).
 */
public class TransitionParams {
    public final View transView;
    public final View rootView;
    public final int viewPortOffset;

    public TransitionParams(View transView, View rootView, int viewPortOffset) {
        this.transView = transView;
        this.rootView = rootView;
        this.viewPortOffset = viewPortOffset;
    }
}
