/*
 * A frame layout whose height follows its width through the aspectRatio attribute: height equals
 * width times the ratio. If the ratio is missing or not positive, it measures like a plain
 * FrameLayout.
 */
package com.miui.optimizecenter.widget

import com.miui.optimizecenter.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ResizeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrsSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrsSet, defStyle) {
    private val aspectRatio: Float
    private val attributeIds = intArrayOf(R.attr.aspectRatio)

    init {
        val typedArray = context.obtainStyledAttributes(attrsSet, attributeIds, defStyle, 0)
        // -1 is returned when the attribute is absent, which sends onMeasure down the plain path.
        aspectRatio = typedArray.getFloat(0, -1.0f)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else if (aspectRatio > 0.0f) {
            val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            // The result is truncated to an int. For example, a width of 300 with a ratio of
            // 0.5625 gives 168.
            val height = (width * aspectRatio).toInt()
            // The height is forced with EXACTLY, so the parent's height spec is discarded.
            super.onMeasure(
                widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
        }
    }

    companion object
}
