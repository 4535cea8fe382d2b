/*
 * Reuses ContextModel with isAnimated set to false. The ring never turns, while the phase
 * callbacks, the fade and the transition still run.
 */
package video;

import android.content.Context;

/**
 * Scan header of low-end devices: the still picture of the default header, no animation while
 * scanning or cleaning; only the hand-over to the result page moves.
 */
public class MultiItemCard extends ContextModel {

    public MultiItemCard() {
        // The context is taken from the header it attaches to.
        super(null);
    }

    public MultiItemCard(Context context) {
        super(context);
    }

    @Override
    protected boolean isAnimated() {
        return false;
    }
}
