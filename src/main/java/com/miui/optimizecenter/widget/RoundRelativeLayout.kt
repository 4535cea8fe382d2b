/*
 * Clips a RelativeLayout's drawing to a rounded rectangle whose corner radius comes from the
 * R.dimen.dp_12 resource. onSizeChanged rebuilds a shared clip path from the new size, with all
 * four corners rounded or only the top two depending on roundBottom. onDraw then applies that path
 * before the layout draws itself.
 */
package com.miui.optimizecenter.widget

import com.miui.optimizecenter.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import kotlin.jvm.JvmOverloads

class RoundRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    // Current border radius information
    private val allRadii: FloatArray
    private val topRadii: FloatArray

    // Whether to clip all four corners or only the top two corners
    private var roundBottom = true
    private var clipPath: Path? = null

    init {

        // Read radius values (fixed)
        val radius: Float = getContext().getResources().getDimension(R.dimen.dp_12)
        allRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        // The values are x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the top two corners are rounded.
        topRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        // To call the onDraw method
        setWillNotDraw(false)
    }

    /**
     * This takes effect only at the next onSizeChanged, because the path is built there and
     * nothing here redraws or rebuilds it.
     */
    fun setRoundBottom(roundBottom: Boolean) {
        this.roundBottom = roundBottom
    }

    override fun onDraw(canvas: Canvas) {
        // Clip canvas
        if (clipPath != null) {
            // The path stays null until the first size change, so any earlier draw is not clipped.
            canvas.clipPath(clipPath!!)
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (clipPath == null) {
            clipPath = Path()
        }
        // Resetting clears the shape from the previous size, so rounded rectangles do not pile up
        // in one path.
        clipPath!!.reset()
        // Rectangle frame
        val clipRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        // Add clipping path
        clipPath!!.addRoundRect(clipRect, if (roundBottom) allRadii else topRadii, Path.Direction.CW)
    }
}
