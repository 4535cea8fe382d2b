/*
 * Progress bar that spins indeterminately while scanning and shows a static finished drawable as
 * its background once scanning stops. The drawable comes from the first ScanProgressBar styled
 * attribute or a default, and the bar starts in the scanning state.
 */
package com.miui.optimizecenter.appcleaner.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ProgressBar
import app.resources.AttrIds
import com.miui.optimizecenter.R

class ScanProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {
    private lateinit var mFinishDrawable: Drawable
    private var mFinishDrawableId = 0
    private var isScanning = true

    init {
        val a = context.obtainStyledAttributes(attrs, AttrIds.ScanProgressBar)
        // A missing attribute falls back to scan_progress_finished.
        mFinishDrawableId = a.getResourceId(0, R.drawable.scan_progress_finished)
        a.recycle()
        mFinishDrawable = context.resources.getDrawable(mFinishDrawableId)
        updateDrawable()
    }

    private fun updateDrawable() {
        if (!isScanning) {
            setIndeterminate(false)
            setBackground(mFinishDrawable)
        } else {
            setIndeterminate(true)
            // The background is cleared while scanning, so only the indeterminate animation shows.
            setBackground(null)
        }
    }

    fun setFinishDrawable(drawable: Int) {
        // The same resource id skips reloading and redrawing.
        if (mFinishDrawableId == drawable) {
            return
        }
        mFinishDrawableId = drawable
        mFinishDrawable = getContext().resources.getDrawable(mFinishDrawableId)
        updateDrawable()
    }

    fun setScanning(isScanning: Boolean) {
        this.isScanning = isScanning
        updateDrawable()
    }
}
