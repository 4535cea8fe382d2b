/*
 * With change animations off, a row whose item changed is rebound in its existing holder rather
 * than faded between two views.
 */
package animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The default list animations without the cross-fade on item changes, so rows that only update
 * their figures or check state redraw in place instead of flickering.
 */
public class NoChangeItemAnimator extends DefaultItemAnimator {

    public NoChangeItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
