/*
 * Clips a FrameLayout to a rounded rectangle and can make its height follow its width. At
 * construction, readAttributes reads clipCornerRadius and fixAspectRatio. onMeasure uses the ratio
 * to size the height. onDraw rebuilds the clip path from the current width and height on every
 * draw.
 */
package com.miui.optimizecenter.widget

import com.miui.optimizecenter.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads

class RoundResizeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    companion object {
        // Attributes read by this layout: corner radius and aspect ratio
        private val styleableAttrs: IntArray = intArrayOf(
            R.attr.clipCornerRadius,
            R.attr.fixAspectRatio
        )
    }

    // Corner order: topLeft, topRight, bottomRight, bottomLeft
    private lateinit var cornerRadii: FloatArray
    private val clipPath: Path = Path()
    private var aspectRatio = 0f
    private val clipRect: RectF = RectF()
    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val a = context
            .obtainStyledAttributes(attrs, styleableAttrs, defStyle, 0)

        // Indexes 0 and 1 follow the order of styleableAttrs. A missing radius gives 0, which
        // leaves the corners square.
        val cornerRadius = a.getDimension(0, 0f)
        cornerRadii = floatArrayOf(
            cornerRadius, cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, cornerRadius, cornerRadius
        )
        // The value is -1 when the attribute is absent, and onMeasure treats that as having no
        // fixed ratio.
        aspectRatio = a.getFloat(1, -1F)
        a.recycle()
        // To call the onDraw method
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // The indexed set calls RectF.set(left, top, right, bottom), so the rectangle covers the
        // whole view.
        clipRect[0f, 0f, width.toFloat()] = height.toFloat()
        clipPath.reset()
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    // A positive aspect ratio sets the height to width * aspectRatio
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A zero or negative ratio, including the -1 default, falls back to normal measuring.
        if (aspectRatio <= 0F) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        if (aspectRatio > 0F) {
            // For example, a width spec of 400px with a ratio of 0.5 forces the height to exactly
            // 200px.
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                    (getDefaultSize(
                        suggestedMinimumWidth,
                        widthMeasureSpec
                    )
                            * aspectRatio).toInt(),
                    MeasureSpec.EXACTLY
                )
            )
        }
    }

    /**
     * This block sits after the property initializers. If it came before them, the aspectRatio
     * initializer would reset the value to 0 after readAttributes had set it.
     */
    init {
        readAttributes(context, attrs, defStyle)
    }
}
