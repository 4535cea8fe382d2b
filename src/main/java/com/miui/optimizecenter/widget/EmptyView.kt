/*
 * A linear layout holding a hint text view, which is looked up once inflation finishes. The layout
 * sets the hint text and passes its own visibility on to the hint. Its show, hide, reset and Maml
 * calls do nothing.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.optimizecenter.R

class EmptyView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var hintView: TextView? = null

    fun showEmpty() {}

    fun hideEmpty() {}

    fun resetEmpty() {}

    // This view shows a static hint and runs no animation, so there is nothing to pause, resume
    // or free.
    fun pauseMaml() {}

    fun resumeMaml() {}

    fun destroyMaml() {}

    override fun onFinishInflate() {
        super.onFinishInflate()
        hintView = findViewById(R.id.empty_text)
    }

    /**
     * Before inflation finishes, hintView is null, so the call is ignored.
     */
    fun setHintView(resId: Int) {
        if (hintView != null) {
            hintView!!.setText(resId)
        }
    }

    /**
     * Before inflation, hintView is null, so only this layout's visibility changes.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        hintView?.visibility = visibility
    }
}
