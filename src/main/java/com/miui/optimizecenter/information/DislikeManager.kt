/*
 * Shows the system ad feedback window through a bound service and reports its result to an
 * optional DislikeListener. The service is bound by action in the package chosen by
 * IntentUtils.selectPackage. Once the binder arrives, the window is requested with the ad id, a
 * fixed tag and the test key. The feedback listener then forwards the result and unbinds.
 */
package com.miui.optimizecenter.information

import android.os.IBinder
import android.util.Log
import com.miui.optimizecenter.Application
import com.xiaomi.ad.feedback.IAdFeedbackListener
import com.xiaomi.ad.feedback.IAdFeedbackService
import service.MiuiServiceConnector
import app.util.IntentUtils

object DislikeManager {
    interface DislikeListener {
        fun onFinished(result: Int)
    }

    @JvmStatic
    fun showDislikeWindow(callback: DislikeListener?, cid: String?, testKey: String?) {
        val context = Application.getInstance()
        // If bindService returns false, the listener, when present, receives -2 at once and no
        // window is shown.
        if (!MiuiServiceConnector.getInstance(context).bindService("miui.intent.action.ad.FEEDBACK_SERVICE",
                IntentUtils.selectPackage(context, "com.miui.systemAdSolution", "com.miui.msa.global"),
                object : MiuiServiceConnector.BinderCallback {
                    override fun onGetBinder(binder: IBinder?): Boolean {
                        // Any exception while requesting the window is only logged, and the
                        // DislikeListener is not called in that case.
                        try {
                            val dislikeService = IAdFeedbackService.Stub.asInterface(binder)
                            dislikeService.showFeedbackWindowAndTrackResult(object : IAdFeedbackListener.Stub() {
                                override fun onFinished(result: Int) {
                                    if (callback != null) {
                                        callback.onFinished(result)
                                    }
                                    MiuiServiceConnector.getInstance(context).unbindService("miui.intent.action.ad.FEEDBACK_SERVICE")
                                }
                            }, cid, "cleanmaster_cleanresultscore", testKey)
                        } catch (e: Exception) {
                            try {
                                Log.w("DislikeManager", "service connected exception", e)
                            } catch (e2: Exception) {
                                Log.w("DislikeManager", "service connected exception", e2)
                            }
                        }

                        return false
                    }
                }) && callback != null) {
            callback.onFinished(-2)
        }

    }
}
