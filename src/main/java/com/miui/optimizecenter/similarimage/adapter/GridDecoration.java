/*
 * Insets every cell by the same amount on all sides, so neighbours are one spacing apart and the
 * grid's outer edge gets half of it.
 */
package com.miui.optimizecenter.similarimage.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid: half the spacing on every side of each cell.
 */
public class GridDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This is integer division: a spacing of 7 gives 3 per side, so neighbours end up 6 apart.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
