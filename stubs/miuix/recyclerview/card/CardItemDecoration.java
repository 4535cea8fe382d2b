// Stand-in for the MIUI UI library's card item decoration (miuix.recyclerview.card
// .CardItemDecoration; obfuscated name f_2), which draws the rows of each card group as one
// rounded card inset from the list's sides. Drawing is not rebuilt: the decoration turns the side
// insets (u start, t end) into item offsets and leaves a gap above each card group of a
// CardGroupAdapter; the corner radius (v) is only kept.
package miuix.recyclerview.card;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private static final int GROUP_GAP_DP = 8;
    private int marginStart;
    private int marginEnd;
    private int cornerRadius;

    public CardItemDecoration(Context context) {
    }

    /** setCardMarginStart */
    public void u(int margin) {
        marginStart = margin;
    }

    /** setCardMarginEnd */
    public void t(int margin) {
        marginEnd = margin;
    }

    /** setCardRadius */
    public void v(int radius) {
        cornerRadius = radius;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int top = 0;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter instanceof CardGroupAdapter
                && ((CardGroupAdapter<?>) adapter).isGroupStart(parent.getChildAdapterPosition(view))) {
            top = (int) (GROUP_GAP_DP * parent.getResources().getDisplayMetrics().density);
        }
        outRect.set(rtl ? marginEnd : marginStart, top, rtl ? marginStart : marginEnd, 0);
    }
}
