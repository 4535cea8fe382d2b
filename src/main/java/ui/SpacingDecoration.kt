/*
 * Pads every item except the first with half the spacing on the left and right and a full spacing
 * below.
 */
package ui

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, position: Int,
        parent: RecyclerView
    ) {
        super.getItemOffsets(outRect, position, parent)
        if (position == 0) {
            outRect.set(0, 0, 0, 0)
        } else {
            // With spacing 15, integer halves give 7 on the left and 7 on the right.
            outRect.set(spacing / 2, 0, spacing / 2, spacing)
        }
    }
}
