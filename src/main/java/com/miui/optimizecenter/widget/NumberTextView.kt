/*
 * A text view that draws its text itself, centered both ways in the canvas. It sizes itself to the
 * text width and the ascent plus padding. setNumber replaces the text and invalidates the view, so
 * onDraw runs again with the new value.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

class NumberTextView(context: Context?, attrs: AttributeSet?) : TextView(context, attrs) {
    private val paint: TextPaint

    init {
        paint = getPaint()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor
        paint.textSize = textSize
        val text = text.toString()
        val halfWidth = (canvas.width / 2).toFloat()
        val width = paint.measureText(text)
        // Ascent is negative, so the baseline sits below the center. For example, canvas height
        // 100, ascent -30 and descent 8 give 50 + 11 = 61.
        val y = (canvas.height / 2 - (paint.ascent() + paint.descent()) / 2).toInt()
        canvas.drawText(
            this.text.toString(), (halfWidth - width / 2).toInt().toFloat(),
            y.toFloat(), paint
        )
    }

    /**
     * The incoming measure specs are ignored, so the size comes only from the text and the
     * padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heiMeasureSpec: Int) {
        // Height counts only the ascent, so no room is kept for descenders.
        var height = (-paint.ascent()).toInt()
        height += compoundPaddingTop + compoundPaddingBottom
        var width = Math.ceil(paint.measureText(text.toString()).toDouble()).toInt()
        width += compoundPaddingStart + compoundPaddingEnd
        var realWidth = Math.max(suggestedMinimumWidth, width)
        var realHeight = Math.max(suggestedMinimumHeight, height)
        // With no text, the view becomes a square whose side is the smaller of the two computed
        // sizes.
        if (TextUtils.isEmpty(this.text)) {
            realHeight = Math.min(realWidth, realHeight)
            realWidth = realHeight
        }
        setMeasuredDimension(realWidth, realHeight)
    }

    fun setNumber(number: Number?) {
        super.setText(number?.toString())
        invalidate()
    }

    fun setNumber(text: String?) {
        super.setText(text)
        invalidate()
    }
}
