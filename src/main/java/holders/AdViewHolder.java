package holders;

import android.view.View;

import adapter.ViewHolder;

/**
 * Holder of an ad card; the ad views are the same as a feed card's.
 */
public class AdViewHolder extends ViewHolder {
    public AdViewHolder(View view) {
        super(view);
    }
}
