/*
 * A RecyclerView decoration that sets a top offset on header rows only, so every group after the
 * first starts with a gap.
 */
package decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap above each group header row (view type 1) of a grouped grid, except the first.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    private static final int HEADER_VIEW_TYPE = 1;
    private final int groupGap;

    public GroupItemDecoration(Resources resources) {
        // Converts 16 dp to pixels once. At density 2.75 this gives (int) 44.0 = 44 px.
        this.groupGap = (int) (16 * resources.getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // position > 0 excludes the first row and NO_POSITION (-1); the upper bound keeps
        // getItemViewType from being asked about a position beyond the current count.
        if (position > 0 && adapter != null && position < adapter.getItemCount()
                && adapter.getItemViewType(position) == HEADER_VIEW_TYPE) {
            outRect.top = groupGap;
        }
    }
}
