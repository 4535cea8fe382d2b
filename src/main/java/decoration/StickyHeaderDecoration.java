/*
 * Adds a bottom offset equal to the current inset under the adapter's last item; setInset changes
 * the value used by later layouts.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the last row of a list clear of the navigation bar: the inset is left below it.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private int inset;

    public StickyHeaderDecoration(int inset) {
        this.inset = inset;
    }

    /**
     * Only layouts that run afterwards see the new value; nothing here invalidates the
     * decorations.
     */
    public void setInset(int inset) {
        this.inset = inset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 10 items only position 9 gets the inset. An empty adapter gives getItemCount() - 1
        // = -1, which equals NO_POSITION, so the NO_POSITION check keeps that case from matching.
        if (adapter != null && position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1) {
            outRect.bottom = inset;
        }
    }
}
