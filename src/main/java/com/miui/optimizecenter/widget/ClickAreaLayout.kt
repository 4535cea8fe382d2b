/*
 * A frame layout that turns any click on its area into a performClick on one descendant. That
 * descendant's id is read from the first styled attribute when the layout is constructed.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.resources.AttrIds

class ClickAreaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var targetView: View? = null
    private val targetViewId: Int

    init {
        val ta = context.obtainStyledAttributes(attrs, AttrIds.ClickAreaLayout, defStyleAttr, 0)
        // A value of 0 means no target was given. onFinishInflate then skips the lookup, and
        // clicks do nothing.
        targetViewId = ta.getResourceId(0, 0)
        ta.recycle()
        super.setOnClickListener(this)
    }

    /**
     * Outside listeners are dropped so that the listener installed in init stays in place.
     */
    override fun setOnClickListener(l: OnClickListener?) {}

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (targetViewId != 0) {
            targetView = findViewById(targetViewId)
        }
    }

    override fun onClick(v: View) {
        targetView?.performClick()
    }
}
