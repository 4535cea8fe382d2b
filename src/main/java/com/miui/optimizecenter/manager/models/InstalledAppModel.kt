/*
 * Holds one installed app's size, cache size, scan type and deletion advice, plus pinyin and
 * initials that matchesName searches alongside the name. clear and updateInstalledState both reach
 * the system package manager by reflection, and they do nothing when it cannot be obtained. clear
 * waits on an observer after each delete request, so it can hold its thread for up to a minute per
 * request.
 */
package com.miui.optimizecenter.manager.models

import android.content.Context
import android.content.pm.IPackageDeleteObserver
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import app.clean.compat.PackageManagerCompat
import app.util.FeatureSwitch
import app.util.ReflectUtils
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class InstalledAppModel() : BaseAppUselessModel() {

    private var size: Long = 0
    private var scanType: Int = 0
    private var adviseDel: Boolean = false

    private var cacheSize: Long = 0
    private var pinyin: String? = null
    private var initials: String? = null
    private var versionCode: Int = 0

    fun getSize2(): Long = size
    fun setSize2(size: Long) { this.size = size }
    fun setScanType2(scanType: Int) { this.scanType = scanType }
    fun getAdviseDel2(): Boolean = adviseDel
    fun getCacheSize2(): Long = cacheSize
    fun setCacheSize2(cacheSize: Long) { this.cacheSize = cacheSize }
    fun setVersionCode(versionCode: Int) { this.versionCode = versionCode }
    fun setPinyin(pinyin: String?) { this.pinyin = pinyin }
    fun setInitials(initials: String?) { this.initials = initials }

    /**
     * Makes the asynchronous delete callback blocking: packageDeleted opens the one-count latch
     * whatever returnCode says, and await stops waiting after one minute, so a timeout or
     * interrupt returns just like success.
     */
    private class UninstallObserver() : IPackageDeleteObserver.Stub() {
        private val latch = CountDownLatch(1)
        fun await() {
            try {
                latch.await(1, TimeUnit.MINUTES)
            } catch (e: InterruptedException) {
                Log.e("InstalledAppModel", "uninstall app interrupted ", e)
            }
        }

        override fun packageDeleted(packageName: String, returnCode: Int) {
            latch.countDown()
        }
    }

    /**
     * Looks up the package service binder and wraps it with IPackageManager.Stub.asInterface; any
     * exception, including a failed cast, is logged and yields null.
     */
    private fun createPackageManager(): Any? {
        try {
            val service = ReflectUtils.invokeStaticMethod(
                Class.forName("android.os.ServiceManager"),
                "getService",
                arrayOf(String::class.java),
                "package"
            ) as IBinder
            val pm = ReflectUtils.invokeStaticMethod(
                Class.forName("android.content.pm.IPackageManager\$Stub"),
                "asInterface",
                arrayOf(IBinder::class.java),
                service
            )
            return pm
        } catch (e1: Exception) {
            Log.e("InstalledAppModel", "ReflectUtil", e1)
        }
        return null
    }

    fun matchesName(target: String): Boolean {
        val name = getName()
        // An empty name or query never matches. Example: query "WX" matches a name containing
        // "wx", initials starting with "wx" or pinyin containing "wx", all compared in lowercase.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(target)) {
            val lowerName = name.lowercase(Locale.getDefault())
            return target.lowercase(Locale.getDefault()).let { key ->
                lowerName.contains(key) || matchesInitials(key) || matchesPinyin(key)
            }
        }
        return false
    }

    private fun matchesInitials(input: String): Boolean {
        return if (TextUtils.isEmpty(initials)) {
            false
        } else {
            initials!!.lowercase(Locale.getDefault()).startsWith(input)
        }
    }

    private fun matchesPinyin(input: String): Boolean {
        return if (TextUtils.isEmpty(pinyin)) {
            false
        } else {
            pinyin!!.lowercase(Locale.getDefault()).contains(input)
        }
    }

    /**
     * Synchronized on this model, so overlapping clear calls on one instance run one after
     * another.
     */
    @Synchronized
    override fun clear(context: Context) {
        Log.i("InstalledAppModel", "deletePackage： ${this.getPackageName()}")
        val pm = createPackageManager() ?: return
        // When the package is still installed, a delete passing 999 runs and is awaited first; the
        // delete with FeatureSwitch.getDeleteFlags() in that argument follows in every case.
        if (PackageManagerCompat.isPackageInstalled(pm, this.getPackageName())) {
            val observer = UninstallObserver()
            PackageManagerCompat.deletePackageAsUser(
                pm, this.getPackageName(), this.scanType, observer,
                999, 0
            )
            observer.await()
        }
        val observer = UninstallObserver()
        PackageManagerCompat.deletePackageAsUser(
            pm, this.getPackageName(), this.scanType, observer,
            FeatureSwitch.getDeleteFlags(), 0
        )
        observer.await()
    }

    /**
     * adviseDel becomes the package's installed state; without a package manager the old value
     * stays.
     */
    fun updateInstalledState(pkgName: String?) {
        val pm = createPackageManager() ?: return
        this.adviseDel = PackageManagerCompat.isPackageInstalled(pm, pkgName)
    }

    companion object {

    }
}
