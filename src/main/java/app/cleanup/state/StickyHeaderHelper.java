/*
 * createBoundHolder asks the list's current adapter for a holder of the row's view type and binds
 * it at that position.
 */
package app.cleanup.state;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes stand-alone copies of a list's rows for a sticky header: a view holder of the row's type,
 * bound to the row, that is not part of the list.
 */
public class StickyHeaderHelper {
    private final RecyclerView recyclerView;

    public StickyHeaderHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** A new holder bound to the row at this position, or null when there is no such row. */
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder createBoundHolder(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return null;
        }
        // These adapter calls run onCreateViewHolder and onBindViewHolder; the raw Adapter type is
        // why the unchecked warning is suppressed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
