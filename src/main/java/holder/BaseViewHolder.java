/*
 * A plain RecyclerView.ViewHolder subclass that adds no state and gives the grouped lists one
 * common holder type.
 */
package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of the grouped deep-clean lists (header and child rows).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
