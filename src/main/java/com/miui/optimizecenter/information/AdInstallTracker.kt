/*
 * Keeps a process-wide registry of ad models, keyed by package name, whose app downloads and
 * installs are being followed. DownloadInstallReceiver feeds status codes into setStatus or
 * setStatusAndProgress. Each update is written into the model and passed to every StatusListener.
 * It may then end tracking, record a local-ad stat event, or launch the installed app. Listeners
 * are called synchronously on the caller's thread, and only getInstance is synchronized.
 */
package com.miui.optimizecenter.information

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.miui.optimizecenter.analytics.CleanMasterStatHelper
import com.miui.optimizecenter.information.model.AdModel
import app.util.IntentUtils

class AdInstallTracker private constructor(context: Context) {
    interface StatusListener {
        fun onStatusChanged(packageName: String?, status: Int, progress: Int)
    }

    private val appContext = context.applicationContext
    /**
     * The handler is bound to the main looper, so the delayed app launch runs on the main thread
     * whatever thread delivered the status.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val modelsByPackage = HashMap<String, AdModel>()
    private val listeners = ArrayList<StatusListener>()
    fun getModel(packageName: String): AdModel? {
        return modelsByPackage[packageName]
    }

    /** Follows the download that this ad starts, under the ad's package. */
    fun addModel(model: AdModel) {
        val packageName = model.packageName2
        // A model with a null or empty package name is not tracked. A second model for the same
        // package replaces the first.
        if (!packageName.isNullOrEmpty()) {
            modelsByPackage[packageName] = model
        }
    }

    fun setStatus(packageName: String, status: Int) {
        // Passes a progress of -1, which reaches the model and the listeners along with the
        // status.
        setStatusAndProgress(packageName, status, -1)
    }

    fun setStatusAndProgress(packageName: String, status: Int, progress: Int) {
        // A status for a package with no tracked model is dropped, and no listener is notified.
        val model = modelsByPackage[packageName]
        if (model != null) {
            model.onDownloadProgress(status)
            model.setProgress(progress)

            for (listener in listeners) {
                listener.onStatusChanged(packageName, status, progress)
            }

            // These statuses end tracking. The local model reference keeps the object, so the stat
            // event and auto-launch below still run after removal. For example, status 4 for a
            // local, app-store, auto-active ad notifies listeners, removes the model, records
            // APP_INSTALL_SUCCESS, and launches the app 500 ms later.
            if (status == -6 || status == 4 || status == -3 || status == -2) {
                removeModel(model.packageName2)
            }

            // Only local ads record events. Status 2 and any unlisted code record nothing.
            if (model.isLocal()) {
                when (status) {
                    1 -> CleanMasterStatHelper.LocalAd.recordAdEvent(
                        null as String?,
                        "APP_START_DOWNLOAD",
                        model.adId
                    )

                    2 -> {}
                    3 -> CleanMasterStatHelper.LocalAd.recordAdEvent(
                        null as String?,
                        "APP_INSTALL_START",
                        model.adId
                    )

                    4 -> CleanMasterStatHelper.LocalAd.recordAdEvent(
                        null as String?,
                        "APP_INSTALL_SUCCESS",
                        model.adId
                    )

                    -2 -> CleanMasterStatHelper.LocalAd.recordAdEvent(
                        null as String?,
                        "APP_DOWNLOAD_FAIL",
                        model.adId
                    )

                    else -> {}
                }
            }

            if (status == 4 && model.isUseAppStore() && model.isAutoActive()) {
                handler.postDelayed({
                    IntentUtils.launchApp(appContext, model.packageName2)
                    CleanMasterStatHelper.Information.recordOpenApp(
                        model.statCategory,
                        model.testKey,
                        model.adId.toString(),
                        model.packageName2
                    )
                }, 500L)
            }
        }
    }

    /**
     * A null listener throws NullPointerException instead of being ignored. A listener added twice
     * is called twice per update.
     */
    fun addListener(listener: StatusListener?) {
        if (listener == null) {
            throw NullPointerException(" listener is null")
        } else {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: StatusListener?) {
        if (listener == null) {
            throw NullPointerException(" listener is null")
        } else {
            listeners.remove(listener)
        }
    }

    private fun removeModel(packageName: String?) {
        if (null != packageName) {
            modelsByPackage.remove(packageName)
        }
    }

    companion object {
        private var instance: AdInstallTracker? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AdInstallTracker {
            // InformationUtils.init runs only once, when the first instance is built. The tracker
            // keeps the application context, so an activity passed in is not retained.
            if (instance == null) {
                instance = AdInstallTracker(context)
                InformationUtils.init()
            }
            return instance!!
        }
    }
}
