/*
 * Draws a ring or pie chart split into colored arcs, one per entry in segments, cycling through
 * colors. Stroke width, start angle and style come from XML attributes read once in init. onDraw
 * lays the arcs end to end from the start angle so that together they cover the full circle.
 */
package com.miui.optimizecenter.information.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.miui.optimizecenter.R

class ColorfulCircle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private val paint: Paint = Paint()
    private var colors = intArrayOf(
        Color.BLACK,
        Color.RED,
        Color.BLUE,
        Color.CYAN
    )
    /**
     * With these defaults the first four arcs sweep 57 + 15 = 72 degrees each, 288 in all, and the
     * fifth takes the remaining 72 degrees.
     */
    private var segments = longArrayOf(57, 57, 57, 57, 57)


    private var maxValue = 1L
    @get:Synchronized val max: Float
        get() = maxValue.toFloat()

    private val startAngle: Float
    private val strokeWidth: Float
    private val drawStyle: Int

    private var arcBounds: RectF? = null

    init {
        paint.isAntiAlias = true

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorfulCircle)
        // Indexes are positions within R.styleable.ColorfulCircle: 0 is the stroke width (default
        // 5), 1 the start angle, and 2 the style, where 0 draws stroke arcs and 1 filled wedges.
        strokeWidth = typedArray.getDimension(0, 5.0f)
        drawStyle = typedArray.getInt(2, 0)
        startAngle = typedArray.getFloat(1, 0.0f)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!drawEnabled) return

        val midWidth = width / 2
        // Subtracting half the stroke keeps the stroke inside the view; the bounds are centered at
        // (midWidth, midWidth), so the vertical center also comes from the width.
        val radius = (midWidth - strokeWidth / 2).toInt()
        paint.strokeWidth = strokeWidth
        // Built on the first draw and reused on every later draw.
        if (arcBounds == null) {
            arcBounds = RectF(
                (midWidth - radius).toFloat(),
                (midWidth - radius).toFloat(),
                (midWidth + radius).toFloat(),
                (midWidth + radius).toFloat()
            )
        }

        var i = 0
        val size = segments.size
        var sweepAngle: Float
        var drawAngle = 0f
        while (i < size) {
            // Colors repeat when there are more segments than colors; the fifth default segment
            // draws in BLACK again.
            paint.color = colors[i % colors.size]
            if (i == segments.size - 1) {
                // The last arc takes whatever is left of 360 degrees, so the circle closes
                // regardless of that segment's own value.
                sweepAngle = 360 - drawAngle
            } else {
                sweepAngle = (segments[i] + 15).toFloat()
            }

            // A drawStyle other than 0 or 1 draws nothing, though the angles still advance.
            when (drawStyle) {
                0 -> {
                    paint.style = Paint.Style.STROKE
                    canvas.drawArc(arcBounds!!, startAngle + drawAngle, sweepAngle, false, paint)
                }
                1 -> {
                    paint.style = Paint.Style.FILL_AND_STROKE
                    canvas.drawArc(arcBounds!!, startAngle + drawAngle, sweepAngle, true, paint)
                }
            }

            drawAngle += sweepAngle

            i++
        }
    }

    private var drawEnabled: Boolean = true

    companion object
}
