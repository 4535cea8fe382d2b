/*
 * Turns display fold callbacks into onFoldChanged(folded), dropping the display id, for subclasses
 * to implement.
 */
package com.miui.common.base

import android.view.IDisplayFoldListener

abstract class FoldChangeListener : IDisplayFoldListener.Stub() {
    override fun onDisplayFoldChanged(displayId: Int, folded: Boolean) {
        onFoldChanged(folded)
    }

    abstract fun onFoldChanged(folded: Boolean)
}
