/*
 * Applies a fixed top offset, in the pixels passed in, to adapter position 0 only.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given height above the first row of a list, between the list's header and
 * its content.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every other row, including a view at NO_POSITION, gets an explicit zero offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, space, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
