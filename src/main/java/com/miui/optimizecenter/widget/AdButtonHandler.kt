/*
 * Handles any posted message by passing the non-null button and -100 to AdButton.assignAdId.
 */
package com.miui.optimizecenter.widget

import android.os.Handler
import android.os.Message

internal class AdButtonHandler(private val button: AdButton?) : Handler() {
    override fun handleMessage(msg: Message) {
        AdButton.assignAdId(button!!, -100)
    }
}
