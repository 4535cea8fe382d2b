/*
 * Adds even spacing around the cells of a vertical grid list. For each child it reads the grid's
 * span count, the child's row and its column, then fills the offset rectangle. Full-width cells
 * get space on both sides. Other cells share one gap between neighbouring columns.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    int space;

    public GridItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Assumes the list uses a grid layout manager; a list without a layout manager gets no
        // offsets.
        GridLayoutManager parentLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (parentLayoutManager == null) {
            return;
        }
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = parentLayoutManager.getSpanCount();
        int childPosition = parent.getChildAdapterPosition(view);
        // -1 is RecyclerView.NO_POSITION, e.g. a view being removed, which keeps the rectangle
        // unchanged.
        if (childPosition == -1) {
            return;
        }
        // 1 is the vertical orientation; horizontal grids get no offsets at all.
        if (parentLayoutManager.getOrientation() == 1) {
            int spanGroupIndex = parentLayoutManager.getSpanSizeLookup().getSpanGroupIndex(childPosition, spanCount);
            // Only cells in the first row get top space, so rows below do not double the gap
            // already given by the bottom space.
            if (spanGroupIndex == 0) {
                outRect.top = this.space;
            }
            outRect.bottom = this.space;
            // A cell spanning every column gets full space on both sides and skips the column
            // split.
            if (layoutParams.getSpanSize() == spanCount) {
                outRect.right = this.space;
                outRect.left = this.space;
                return;
            }
            // Split the spacing between neighbouring columns so every column keeps the same width
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            // With space 30 and 3 columns, left/right come out as 0/20, 10/10 and 20/0, so each
            // cell loses 20 in total and the outer edges get none.
            outRect.left = (this.space * spanIndex) / spanCount;
            int space = this.space;
            outRect.right = space - (((spanIndex + 1) * space) / spanCount);
        }
    }
}
