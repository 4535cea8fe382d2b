/*
 * Hosts the main garbage-scan animation and forwards every scan, clean, pause, resume and
 * transition call to one BaseModel chosen at construction. Low-end devices get MultiItemCard, API
 * 26 and above get ContextModel, and older devices get ScanVideoController. Once inflation
 * finishes, a ViewStub is filled with a layout picked by the same low-end check, and then the
 * delegate is attached to this view.
 */
package com.miui.optimizecenter.main.miui12

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import app.util.DeviceUtils2
import com.miui.optimizecenter.R
import video.BaseModel
import video.ContextModel
import video.MultiItemCard

class MainGarbageView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, set, defStyleAttr) {

    /**
     * Picked once per view; later changes to device state do not swap the delegate.
     */
    private var delegate: BaseModel = when {
        DeviceUtils2.isLowEndDevice() -> MultiItemCard()
        Build.VERSION.SDK_INT >= 26 -> ContextModel(context)
        else -> ScanVideoController(context)
    }

    fun getRemainingTime(): Long {
        return delegate.getRemainingTime()
    }

    fun startClean() {
        delegate.onCleanStart()
    }

    fun finishScan() {
        delegate.onScanFinished()
    }

    fun startScan() {
        delegate.onScanStart()
    }

    fun pauseScan() {
        delegate.pause()
    }

    fun releaseScan() {
        delegate.release()
    }

    fun resumeScan() {
        delegate.resume()
    }

    fun startTransition(startTime: Long, transView: View?) {
        delegate.startTransition(startTime, transView)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Throws if the inflated XML has no stub_video child.
        val stub = findViewById<ViewStub>(R.id.stub_video)!!
        if (DeviceUtils2.isLowEndDevice()) {
            stub.layoutResource = R.layout.default_garbage_view
        } else {
            stub.layoutResource = R.layout.video_main_view
        }
        // Inflating before attach matters, because a delegate such as ScanVideoController looks up
        // child views like etv_main inside attach.
        stub.inflate()
        delegate.attach(this)
    }
}
