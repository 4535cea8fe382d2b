/*
 * Moves settings work off the caller's thread. Toggling timed auto-scan writes the preference and
 * reschedules the scan job inside a posted runnable. Refreshing the white-list count sums five
 * lists on an IO coroutine and then switches to Main. There the count is handed to the view
 * through ifAttached, and the safe cast means only a CommonSettingsFragment receives it.
 */
package com.miui.optimizecenter.settings

import android.content.Context
import app.cleanup.BackgroundTaskRunner
import app.util.WeakViewHost
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.timed.TimedScanJobService
import utils.WhiteListManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import settings.CleanMasterSettings

open class CommonSettingsPresenter : WeakViewHost() {
    fun setTimedAutoScanEnable(enable: Boolean) {
        BackgroundTaskRunner.getInstance().postDelayed(Runnable {
            val context: Context = Application.getInstance()
            CleanMasterSettings.getPrefs(context).edit()
                .setTimedAutoScanEnable(enable).apply()
            // apply() updates the in-memory preferences at once, so anything rescheduleScanJob
            // reads from them already sees the new flag.
            TimedScanJobService.rescheduleScanJob(context)
        })
    }

    fun updateWhiteListSettings() {
        BackgroundTaskRunner.getInstance().launchIoDelayed({
            val size: Int = loadWhiteListSizeTask()
            // View updates must run on the main thread, so the count is computed first and only
            // the delivery is switched to Main.
            withContext<Unit?>(Dispatchers.Main) {
                ifAttached(object : WeakViewHost.ViewAction {
                    override fun execute(view: Any) {
                        (view as? CommonSettingsFragment)?.updateWhiteListCount(size)
                    }
                })
            }
        })
    }

    // Total number of entries across all white lists.
    private suspend fun loadWhiteListSizeTask(): Int = coroutineScope {
        val application = Application.getInstance()
        val whiteListManager: WhiteListManager =
            WhiteListManager.getInstance(application)
        whiteListManager.getAutoStartList().size +
            whiteListManager.getNotifyList().size +
            whiteListManager.getCleanList().size +
            whiteListManager.getBgList().size +
            whiteListManager.getLockList().size
    }
}
