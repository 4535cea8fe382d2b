/*
 * Card holder that adds the size summary and the progress ring to the views AdViewHolder already
 * looks up. The fields are public so the binding code sets them directly.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.widget.RoundProgressBar;

import holders.AdViewHolder;

/**
 * Views of the clean-size card: the used-space ring, the junk/total summary and the hint below
 * (summaryView).
 */
public class CleanSizeViewHolder extends AdViewHolder {
    public TextView sizeSummaryView;
    public RoundProgressBar progressView;

    public CleanSizeViewHolder(View view) {
        super(view);
        // Either field is null when the card layout lacks its id.
        sizeSummaryView = view.findViewById(R.id.clean_size_summary);
        progressView = view.findViewById(R.id.clean_size_progress);
    }
}
