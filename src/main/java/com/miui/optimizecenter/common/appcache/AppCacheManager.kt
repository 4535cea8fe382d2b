/*
 * Caches per-package entries and the installed-package list for the app process, and drops them
 * when packages change or the locale changes. Broadcast receivers registered at construction do no
 * cache work themselves; each builds a one-time work request through WorkTask.Request.Builder and
 * enqueues it. The worker later reaches the shared instance through getInstance and calls
 * clearCache or handlePackageEvent. The package list is held only softly and is rebuilt under the
 * lock whenever it is missing or empty.
 */
package com.miui.optimizecenter.common.appcache

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import scheduler.WorkTask
import scheduler.WorkType

/**
 * Thread-safe app cache manager that listens to package and locale changes
 * to invalidate caches accordingly.
 */
class AppCacheManager(context: Context) {

    /**
     * Guards reads and replacement of installedPackagesRef. The cache map does not use it, since
     * its own operations are thread-safe.
     */
    private val lock = Any()
    private val cache: MutableMap<String, Any?> = ConcurrentHashMap()
    /**
     * Starts as an empty list, so the first getInstalledPackages call queries PackageManager. It
     * is replaced with a new reference on each reload.
     */
    private var installedPackagesRef: SoftReference<MutableList<PackageInfo>?> =
        SoftReference(ArrayList())
    private val packageManager: PackageManager =
        context.applicationContext.packageManager

    /**
     * Both receivers are registered on the application context, so they stay active for as long as
     * the process lives.
     */
    init {
        // Register package change receiver
        val packageFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addDataScheme("package")
        }
        context.applicationContext.registerReceiver(
            PackageChangeReceiver(),
            packageFilter
        )

        // Register locale change receiver
        val localeFilter = IntentFilter("android.intent.action.LOCALE_CHANGED")
        context.applicationContext.registerReceiver(
            LocaleChangeReceiver(),
            localeFilter
        )
    }

    /**
     * Clears all cached entries.
     */
    fun clearCache() {
        cache.clear()
    }

    /**
     * Returns the installed packages, cached when possible.
     */
    fun getInstalledPackages(): List<PackageInfo> {
        // A list that was collected but is empty counts as a miss. If a query fails, the next call
        // queries again instead of keeping an empty result.
        synchronized(lock) {
            val cached = installedPackagesRef.get()
            if (cached == null || cached.isEmpty()) {
                val list = ArrayList<PackageInfo>()
                try {
                    list.addAll(packageManager.getInstalledPackages(0))
                } catch (_: Exception) {
                    // Ignore failures and return what was collected.
                }
                installedPackagesRef = SoftReference(list)
                // The caller gets the same mutable list that is cached, not a copy.
                return list
            }
            return cached
        }
    }

    /**
     * ACTION_PACKAGE_ADDED removes no cache entry, but every action still clears the package list.
     * An empty pkg removes only a key that is literally empty.
     */
    private fun handlePackageEvent(action: String, pkg: String) {
        // Drop cached data of removed or replaced packages and invalidate
        // the installed package list so it is reloaded on next access.
        if (
            Intent.ACTION_PACKAGE_REMOVED == action ||
            Intent.ACTION_PACKAGE_REPLACED == action
        ) {
            cache.remove(pkg)
        }
        synchronized(lock) {
            installedPackagesRef.clear()
        }
    }

    private inner class LocaleChangeReceiver : BroadcastReceiver() {

        /**
         * The intent's extras are not passed on. The worker clears the whole cache.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val bb = LocaleChangedReceiverWork::class.java
            val manager = WorkTask.Request.Builder(context)
            val type = WorkType.ONETIME
            val request = when (type) {
                WorkType.ONETIME -> OneTimeWorkRequest.Builder(bb)
                WorkType.PERIODIC -> PeriodicWorkRequest.Builder(
                    bb,
                    900000L,
                    TimeUnit.SECONDS,
                    300000L,
                    TimeUnit.SECONDS
                )
            }
            manager.setRequest(request)
            manager.build().enqueue()
        }
    }

    private inner class PackageChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val dataBuilder = Data.Builder()

            // Forwards the action and package name as input data, because the worker runs later
            // and has no access to the intent. For example, the data "package:com.example.app"
            // gives the pkg value "com.example.app".
            dataBuilder.putString("action", intent.action!!)
            if (intent.data == null) {
                dataBuilder.putString("pkg", "")
            } else {
                dataBuilder.putString("pkg", intent.data!!.schemeSpecificPart)
            }
            val bb = AppChangedReceiverWork::class.java
            val manager = WorkTask.Request.Builder(context)
            val type = WorkType.ONETIME
            val request = when (type) {
                WorkType.ONETIME -> OneTimeWorkRequest.Builder(
                    bb
                )
                WorkType.PERIODIC -> PeriodicWorkRequest.Builder(
                    bb,
                    900000L,
                    TimeUnit.SECONDS,
                    300000L,
                    TimeUnit.SECONDS
                )
            }
            manager.setRequest(request)
            manager.setInputData(dataBuilder.build())
                .build().enqueue()
        }
    }

    companion object {
        /**
         * Holds the single shared instance. Only getInstance is synchronized; getCurrent and
         * setCurrent read and write it without locking.
         */
        private var instance: AppCacheManager? = null

        /**
         * Creates the instance on first use from the given context. Later calls ignore their
         * context argument.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppCacheManager {
            val cur = getCurrent()
            if (cur == null) {
                setCurrent(AppCacheManager(context))
            }
            return getCurrent()!!
        }

        @JvmStatic
        fun obtain(context: Context): AppCacheManager = getInstance(context)

        fun getCurrent(): AppCacheManager? {
            return instance
        }

        fun setCurrent(manager: AppCacheManager?) {
            instance = manager
        }

        /**
         * Runs in WorkManager's worker. If the process had no instance yet, it creates one first
         * and then clears it.
         */
        class LocaleChangedReceiverWork(
            appContext: Context,
            params: WorkerParameters
        ) : Worker(appContext, params) {
            override fun doWork(): ListenableWorker.Result {
                val e = getInstance(applicationContext)
                e.clearCache()
                return ListenableWorker.Result.success()
            }
        }

        class AppChangedReceiverWork(
            appContext: Context,
            params: WorkerParameters
        ) : Worker(appContext, params) {

            /**
             * Missing input data becomes an empty string. With an empty action, no entry is
             * removed, but the package list is still invalidated.
             */
            override fun doWork(): ListenableWorker.Result {
                val e = getInstance(applicationContext)
                e.handlePackageEvent(
                    inputData.getString("action") ?: "",
                    inputData.getString("pkg") ?: ""
                )
                return ListenableWorker.Result.success()
            }
        }

    }


}
