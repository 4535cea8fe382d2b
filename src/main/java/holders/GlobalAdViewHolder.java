/*
 * Adds nothing to AdViewHolder; it only gives that row a holder type of its own.
 */
package holders;

import android.view.View;

/**
 * Holder of the container row that a network ad view is added into.
 */
public class GlobalAdViewHolder extends AdViewHolder {
    public GlobalAdViewHolder(View view) {
        super(view);
    }
}
