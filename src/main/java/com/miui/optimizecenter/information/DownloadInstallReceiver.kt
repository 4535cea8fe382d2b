/*
 * Turns download and install broadcasts into AdInstallTracker updates, branching on the errorCode
 * extra rather than on status. Missing extras default to -100, which matches no branch. A null
 * package name drops the broadcast in every branch.
 */
package com.miui.optimizecenter.information

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class DownloadInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.getStringExtra("packageName")
        val status = intent.getIntExtra("status", -100)
        val errorCode = intent.getIntExtra("errorCode", -100)
        // Broadcasts with status -2 are not logged.
        if (status != -2) {
            Log.d(TAG, "errorCode = $errorCode , status = $status")
        }

        when (errorCode) {
            -6, -3, -2, -1, 1, 2, 3, 4 -> if (null != packageName) {
                AdInstallTracker.Companion.getInstance(context).setStatus(packageName, errorCode)
            }

            -8 -> if (null != packageName) {
                AdInstallTracker.Companion.getInstance(context).setStatus(packageName, errorCode)
            }

            -4 -> if (null != packageName) {
                // -4 is forwarded to the tracker as -8.
                AdInstallTracker.Companion.getInstance(context).setStatus(packageName, -8)
            }

            // Code 5 carries progress. Status -3 maps to 6 and status -1 maps to 7. Otherwise code
            // 5 passes through unless progress is 100. For example, status 0 with progress 40
            // gives (5, 40), while progress 100 sends nothing.
            5 -> {
                val progress = intent.getIntExtra("progress", -1)
                if (status == -3 && null != packageName) {
                    AdInstallTracker.Companion.getInstance(context)
                        .setStatusAndProgress(packageName, 6, progress)
                } else if (status == -1 && null != packageName) {
                    AdInstallTracker.Companion.getInstance(context)
                        .setStatusAndProgress(packageName, 7, progress)
                } else if (progress != 100 && null != packageName) {
                    AdInstallTracker.Companion.getInstance(context)
                        .setStatusAndProgress(packageName, errorCode, progress)
                }
            }

            else -> {}
        }
    }

    companion object {
        private const val TAG = "DownloadInstallReceiver"
    }
}
