/*
 * Shrinks the view to the pixel box of its text's glyphs and draws the text so that box starts at
 * the view's top-left corner.
 */
package com.miui.optimizecenter.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NoPaddingTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    AppCompatTextView(context, attributeSet) {

    private val bounds = Rect()

    override fun onDraw(canvas: Canvas) {
        val text = text.toString()
        // Bounds come from onMeasure; top is negative above the baseline, so negating it drops the
        // baseline to glyph height.
        val x = 0 - bounds.left
        val y = 0 - bounds.top
        paint.color = this.currentTextColor
        canvas.drawText(text, x.toFloat(), y.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        paint.getTextBounds(text.toString(),0,text.length,bounds)
        setMeasuredDimension(bounds.width(), bounds.height())
    }
}
