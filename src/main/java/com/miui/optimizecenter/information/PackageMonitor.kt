/*
 * Keeps a live set of installed package names and notifies listeners when a package is added or
 * removed. The constructor registers a receiver and snapshots the installed applications. Later
 * ADDED and REMOVED broadcasts update the set before listeners are called, so a listener that
 * queries isInstalled sees the new state. Only getInstance is synchronized.
 */
package com.miui.optimizecenter.information

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import android.text.TextUtils

class PackageMonitor private constructor(context: Context) {
    private val packageManager = context.packageManager
    /**
     * The map is used as a set: only the keys matter, and every value is null.
     */
    private val installedPackages = HashMap<String, Any?>()
    private val listeners = ArrayList<PackageListener>()

    init {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED")
        intentFilter.addDataScheme("package")
        context.registerReceiver(PackageChangeReceiver(), intentFilter)

        // Flag 0 asks for no extra details. Each application's package name becomes a key.
        val applications = packageManager.getInstalledApplications(0)
        for (application in applications) {
            installedPackages[application.packageName] = null
        }
    }

    fun isInstalled(packageName: String): Boolean {
        return installedPackages.containsKey(packageName)
    }

    fun addListener(listener: PackageListener?) {
        if (listener == null) {
            throw NullPointerException(" listener is null")
        } else {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PackageListener?) {
        if (listener == null) {
            throw NullPointerException(" listener is null")
        } else {
            listeners.remove(listener)
        }
    }

    /**
     * Runs for every non-empty package name the receiver accepts, on the thread that delivers the
     * broadcast. Listeners are called in the order they were added.
     */
    private fun notifyListeners(packageName: String) {
        for (listener in listeners) {
            listener.onPackageChanged(packageName)
        }
    }

    private inner class PackageChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            // A broadcast with no data or with an empty package part is ignored and notifies no
            // one.
            val data = intent.data ?: return
            val action = intent.action
            val packageName = data.schemeSpecificPart
            if (TextUtils.isEmpty(packageName)) {
                return
            } else {
                if ("android.intent.action.PACKAGE_ADDED" == action) {
                    installedPackages[packageName] = null
                } else {
                    // The filter registers only these two actions, so this branch sees removals
                    // only.
                    if ("android.intent.action.PACKAGE_REMOVED" == action) {
                        installedPackages.remove(packageName)
                    }
                }

                notifyListeners(packageName)
            }
        }
    }

    interface PackageListener {
        fun onPackageChanged(packageName: String?)
    }

    companion object {
        private var instance: PackageMonitor? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PackageMonitor {
            if (instance == null) {
                // Passing the application context ties the receiver registration to the process
                // rather than to the caller's activity.
                instance = PackageMonitor(context.applicationContext)
            }

            return instance!!
        }
    }
}
