/*
 * Finds every view that any feed-card layout may contain with one set of findViewById calls, and
 * exposes the views as public fields for the binding code. The fields are not final, so binding
 * code may replace them after construction.
 */
package adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.R;

/**
 * Views of one feed card, looked up once and kept as the row view's tag. A card layout holds only
 * the views its model binds, so any field may be null. title, image and downloadCount are the
 * names the news cards read; they hold the same views as titleView, imageView1 and
 * downloadCountView.
 */
public class ViewHolder {
    public View itemView;
    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;
    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public Button actionButton;
    public TextView downloadCountView;

    public TextView title;
    public ImageView image;
    public TextView downloadCount;
    /** The list position the row was last bound at (set by the list adapter). */
    public int position;

    public ViewHolder(View view) {
        itemView = view;
        imageView1 = view.findViewById(R.id.info_card_image_1);
        imageView2 = view.findViewById(R.id.info_card_image_2);
        imageView3 = view.findViewById(R.id.info_card_image_3);
        iconView = view.findViewById(R.id.info_card_icon);
        titleView = view.findViewById(R.id.info_card_title);
        summaryView = view.findViewById(R.id.info_card_summary);
        // The action button is looked up by the ad_button id rather than an info_card id, so only
        // layouts that use that id fill it.
        actionButton = view.findViewById(R.id.ad_button);
        downloadCountView = view.findViewById(R.id.info_card_download_count);
        // The short names are copied from the long ones after lookup, so both refer to the same
        // views; assigning one field later does not change its twin.
        title = titleView;
        image = imageView1;
        downloadCount = downloadCountView;
    }
}
