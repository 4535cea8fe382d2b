/*
 * Extends the shared ViewHolder with three views, each looked up once by id from the card layout
 * when the holder is created.
 */
package holders;

import android.view.View;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.widget.NumberTextView;

import adapter.ViewHolder;

/**
 * Holder of an ad card; the ad views are the same as a feed card's.
 */
public class AdViewHolder extends ViewHolder {
    public View adChoiceView;
    public View adChoiceContainer;
    public NumberTextView redDotView;

    public AdViewHolder(View view) {
        super(view);
        // findViewById gives null for any id the inflated layout lacks, so each of these fields
        // can be null.
        adChoiceView = view.findViewById(R.id.ad_choice_view);
        adChoiceContainer = view.findViewById(R.id.ad_choice_container);
        redDotView = view.findViewById(R.id.red_dot);
    }
}
