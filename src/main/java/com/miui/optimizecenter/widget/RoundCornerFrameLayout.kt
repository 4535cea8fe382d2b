/*
 * A frame layout that clips its drawing to a rounded rectangle covering its bounds. It reads one
 * radius from a styled attribute and uses it for all four corners. The clip path is rebuilt on
 * every draw, so it follows size changes without extra handling.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundCornerFrameLayout @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, set, defStyleAttr) {
    private lateinit var cornerRadii: FloatArray
    private val clipPath = Path()
    private val rect = RectF()

    init {
        initCorners(context, set, defStyleAttr)
    }

    private fun initCorners(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val attributes: TypedArray = context.obtainStyledAttributes(attrs, CORNER_ATTRS, defStyle, 0)
        // If the attribute is not set, the radius is 0 and the corners stay square.
        val radius: Float = attributes.getDimension(0, 0.0f)
        attributes.recycle()
        // The array holds eight values, an x and a y radius for each corner, all set to the same
        // value.
        cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        // A ViewGroup skips onDraw by default; without this call, the clip would never be applied.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0.0f, 0.0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW)
        // The clip is set before super.onDraw, so everything drawn afterward on this canvas is
        // limited to the rounded shape.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    companion object {
        private val CORNER_ATTRS: IntArray =
            intArrayOf(2130969769)
    }
}
