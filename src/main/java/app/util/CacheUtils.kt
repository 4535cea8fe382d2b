/*
 * Clears the app caches of the given packages on a dedicated background thread, skipping packages
 * that belong to running processes. The running set is gathered once before any clear is posted.
 * Clears are then spaced by growing delays, and a final post quits the thread.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.clean.compat.PackageManagerCompat

object CacheUtils {
    @JvmStatic
    fun clearSystemCache(context: Context, vararg packages: String) {
        Log.i("CacheUtils", "clearSystemCache： $packages")
        // Any package listed by any running process counts as running.
        val activeProcesses: MutableSet<String> = HashSet()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (am != null) {
            for (pi in am.runningAppProcesses) {
                for (pn in pi.pkgList) {
                    activeProcesses.add(pn)
                }
            }
        }
        val packageManager = context.packageManager
        val handlerThread = HandlerThread("clearSystemCache")
        handlerThread.start()
        val handler = Handler(handlerThread.looper)
        if (packageManager != null) {
            // Packages of running processes are skipped; the rest are cleared one every 500 ms
            var wait: Long = 0
            val interval: Long = 500
            for (pkg in packages) {
                if (!activeProcesses.contains(pkg)) {
                    handler.postDelayed({ clearPackageCache(packageManager, pkg) }, wait)
                }
                // The delay grows for skipped packages too. For a, b and c with b running, a
                // clears at 0 ms, c clears at 1000 ms and the thread quits at 1500 ms.
                wait += interval
            }
            handler.postDelayed({ quitThread(handlerThread) }, wait)
        }
    }

    private fun clearPackageCache(pm: PackageManager, pkg: String) {
        PackageManagerCompat.clearAppCache(pm, pkg, null)
    }

    private fun quitThread(handlerThread: HandlerThread) {
        handlerThread.quitSafely()
    }
}
