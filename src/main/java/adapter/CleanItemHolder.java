/*
 * Looks up the four row views by id once, when the holder is created, so binds do no searching.
 * MultiItemCard extends it for category rows. Any field is null if the inflated layout lacks that
 * id.
 */
package adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;

/**
 * A row of the main junk list: title, size, check box and, for groups, the expand arrow.
 */
public class CleanItemHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView sizeView;
    public final CheckBox checkBox;
    public final ImageView arrowView;

    public CleanItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.clean_item_title);
        sizeView = itemView.findViewById(R.id.clean_item_size);
        checkBox = itemView.findViewById(R.id.clean_item_check);
        arrowView = itemView.findViewById(R.id.clean_item_arrow);
    }
}
