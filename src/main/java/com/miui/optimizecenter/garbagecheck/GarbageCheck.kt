/*
 * Runs a garbage scan and cleans given paths on behalf of a remote binder client, reporting
 * progress through the client's callbacks. registerScanCallback stores the callback and starts a
 * scan at once. Scan events then flow from ScanManager through scanListener to that callback.
 * startCleanup wraps the paths in models and hands them to CleanService, whose events come back
 * through cleanListener. A RemoteException from the client is printed and swallowed, so a failing
 * callback does not stop the scan or clean. cancel stops only the scan.
 */
package com.miui.optimizecenter.garbagecheck

import android.content.Context
import android.os.RemoteException
import clean.CleanCallback
import clean.CleanService
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import java.util.HashSet
import java.util.LinkedList
import app.scan.ScanListener
import app.scan.ScanListenerAdapter
import app.scan.ScanManager
import app.scan.ScanRangeSet

class GarbageCheck(private val context: Context) : IGarbageCheck.Stub() {
    /**
     * Reads scanCallback at each event, so a later registerScanCallback sends the events of a
     * running scan to the new callback.
     */
    private val scanListener: ScanListener = object : ScanListenerAdapter() {
        // Holds the paths already sent to the client in the current scan. It is cleared at each
        // scan start, so a new scan reports them again.
        private val reportedPaths: MutableSet<String?> = HashSet()
        override fun onScanFinished() {
            try {
                if (scanCallback != null) {
                    scanCallback!!.onScanFinished()
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onScanStarted() {
            try {
                if (scanCallback != null) {
                    scanCallback!!.onStartScan()
                }
                reportedPaths.clear()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onTargetScan(scene: Int, path: String, model: BaseAppUselessModel) {
            // Only scenes 1 and 4 are reported, each unique path once per scan session.
            if (scene != 1 && scene != 4) return
            if (reportedPaths.contains(path)) return
            try {
                if (scanCallback != null) {
                    // Duplicates are detected by the path argument, but the client receives the
                    // model's own path, name, package, size and advice flag. The path is recorded
                    // only after the call returns, so after a RemoteException the same path is
                    // tried again.
                    scanCallback!!.onFileFound(model.path, model.name, model.packageName, model.size, model.isAdviseDel)
                }
                reportedPaths.add(path)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }
    private var scanCallback: IGarbageScanCallback? = null
    /**
     * Relays clean events to cleanupCallback. Progress updates are dropped, and a null cleaned
     * model is skipped.
     */
    private val cleanListener: CleanCallback = object : CleanCallback() {
        override fun onCleanFinished(list: MutableList<out BaseAppUselessModel>?) {
            try {
                if (cleanupCallback != null) {
                    cleanupCallback!!.onCleanupFinished()
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onItemCleaned(model: BaseAppUselessModel?) {
            try {
                if (cleanupCallback != null && model != null) {
                    cleanupCallback!!.onCleanupItem(model.path)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onCleanProgressUpdata(i: Int, i2: Int) {}
    }
    private var cleanupCallback: IGarbageCleanupCallback? = null

    @Throws(RemoteException::class)
    override fun registerScanCallback(callback: IGarbageScanCallback?) {
        // A null callback is ignored and starts no scan. Each non-null call starts a new task and
        // overwrites scanHandle, so cancel reaches only the latest task.
        if (callback != null) {
            scanCallback = callback
            // Scene 1 scans the common range, scene 4 the advanced range.
            val scope = ScanRangeSet()
            scope.addRange(1, ScanRangeSet.ScanRange.SCAN_RANGE_COMMON)
            scope.addRange(4, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED)
            scanHandle = ScanManager.getInstance(context).startTask(scope, scanListener)
        }
    }

    @Throws(RemoteException::class)
    override fun startCleanup(dirPath: List<*>, callback: IGarbageCleanupCallback) {
        cleanupCallback = callback
        // Each path becomes its own model, whose path and single file are the same string. For
        // example, ["/a", "/b"] gives two one-file models. An element that is neither a String nor
        // null throws ClassCastException at the cast.
        val models: MutableList<BaseAppUselessModel> = LinkedList()
        for (path in dirPath) {
            val files = arrayOf<String?>(path as String?)
            val model = BaseAppUselessModel()
            model.path = path
            model.addFiles(*files)
            models.add(model)
        }
        CleanService.getInstance(Application.getInstance()).startClean(models, cleanListener)
    }

    @Throws(RemoteException::class)
    override fun cancel() {
        // -1 means no scan was ever started. A clean in progress is not affected by cancel.
        if (scanHandle != -1) {
            ScanManager.getInstance(context).cancelTask(scanHandle)
        }
    }

    companion object {
        /**
         * The handle lives in the companion, so every GarbageCheck instance shares it, and cancel
         * on any instance stops the most recently started scan.
         */
        private var scanHandle = -1
    }
}
