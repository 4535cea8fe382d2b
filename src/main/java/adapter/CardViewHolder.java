/*
 * Adds two more footer views to the feed-card holder, looked up by id in the same view; either
 * field stays null if the layout lacks that id.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import com.miui.optimizecenter.R;

/**
 * Views of a section's footer card: the title (titleView), the corner tip and the "next page"
 * button.
 */
public class CardViewHolder extends ViewHolder {
    public TextView cornerTipView;
    public View rotateView;

    public CardViewHolder(View view) {
        super(view);
        cornerTipView = view.findViewById(R.id.card_corner_tip);
        rotateView = view.findViewById(R.id.card_rotate);
    }
}
