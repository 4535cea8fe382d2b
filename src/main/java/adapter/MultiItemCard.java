/*
 * Adds the category spinner, looked up by id, to the row views that CleanItemHolder finds;
 * CleanAdapter creates this holder only for category rows and shows the spinner until the category
 * is finished.
 */
package adapter;

import android.view.View;
import android.widget.ProgressBar;

import com.miui.optimizecenter.R;

/**
 * The card row of one junk category, which holds many items: besides the row views it shows a
 * spinner while the category's scan still runs.
 */
public class MultiItemCard extends CleanItemHolder {
    public final ProgressBar progressView;

    public MultiItemCard(View itemView) {
        super(itemView);
        progressView = itemView.findViewById(R.id.clean_item_progress);
    }
}
