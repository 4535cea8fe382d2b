/*
 * A button that carries an ad id. While the button is temporarily detached, it schedules message
 * 500 on its handler after 800 ms, and it cancels that message when it reattaches. Both steps are
 * skipped while the id is still -100.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.Button

class AdButton(context: Context?, attrs: AttributeSet?) : Button(context, attrs) {

    /**
     * Java callers see this as getmAdId and setmAdId. Reads and writes go straight to the private
     * adId field.
     */
    var mAdId: Int
        @JvmName("getmAdId") get() = adId
        @JvmName("setmAdId") set(adId) {
            this.adId = adId
        }

    /**
     * -100 means no id has been assigned yet. The mAdId setter and assignAdId are the only ways to
     * change it.
     */
    private var adId: Int = -100
    private val handler: Handler

    init {
        handler = AdButtonHandler(this)
    }

    // Cancels the message scheduled while the view was temporarily detached.
    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        if (adId != -100) {
            handler.removeMessages(500)
        }
    }

    // Schedules a delayed message while the view is temporarily detached.
    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        if (adId != -100) {
            handler.sendEmptyMessageDelayed(500, 800L)
        }
    }

    companion object {
        @JvmStatic
        fun assignAdId(button: AdButton, id: Int) {
            button.adId = id
        }
    }
}
