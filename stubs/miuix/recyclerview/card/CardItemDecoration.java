// Stand-in for the MIUI UI library's card item decoration (miuix.recyclerview.card
// .CardItemDecoration), which draws the rows of each card group as one rounded card inset from
// the list's sides. Drawing is not rebuilt: the decoration turns the side insets
// (setCardMarginStart, setCardMarginEnd) into item offsets and leaves a gap above each card group
// of a CardGroupAdapter; the corner radius (setCardRadius) is only kept.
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

    /** The inset of the cards from the list's start side. */
    public void setCardMarginStart(int margin) {
        marginStart = margin;
    }

    /** The inset of the cards from the list's end side. */
    public void setCardMarginEnd(int margin) {
        marginEnd = margin;
    }

    /** The corner radius of the cards; kept only, as cards are not drawn. */
    public void setCardRadius(int radius) {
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
