/*
 * Reports, at most once per five minutes of uptime, which apps are active device admins and which
 * accessibility services are enabled. track throttles on sLastTrackTime, then hands the work to a
 * delayed IO task on BackgroundTaskRunner. There, each admin and each parsed accessibility service
 * becomes one count event keyed by its package name.
 */
package com.miui.optimizecenter.analytics

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import app.cleanup.BackgroundTaskRunner

object DeviceAnalytics {
    private const val CATEGORY_DEVICE = "device"
    private const val KEY_DEVICE_POLICY = "device_policy"
    private const val KEY_ACCESSIBILITY = "accessibility"
    private const val PARAM_PKG = "pkg"
    private const val ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':'

    private const val DEBUG = false
    private const val TAG = "DeviceAnalytics"

    /**
     * Uptime of the last accepted track call. 0 means none yet, so the first call always runs.
     */
    private var sLastTrackTime: Long = 0

    private fun getEnabledServicesFromSettings(context: Context): Set<ComponentName> {
        val enabledServicesSetting: String? = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return emptySet<ComponentName>()

        val enabledServices: MutableSet<ComponentName> = HashSet<ComponentName>()
        val colonSplitter = TextUtils.SimpleStringSplitter(ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR)
        colonSplitter.setString(enabledServicesSetting)

        // The setting is a colon-separated list of flattened component names. Entries that fail to
        // parse are skipped, and duplicates collapse in the set.
        for (componentNameString in colonSplitter) {
            val enabledService = ComponentName.unflattenFromString(componentNameString)
            if (enabledService != null) {
                enabledServices.add(enabledService)
            }
        }

        return enabledServices
    }

    @JvmStatic
    fun track(context: Context) {
        // 300000 ms is five minutes. With a last track at uptime 50000, a call at 200000 returns
        // early, while one at 360000 runs. The time is stamped before the background work starts,
        // so a task that fails still counts toward the wait.
        if (sLastTrackTime != 0L && SystemClock.uptimeMillis() - sLastTrackTime < 300000) {
            return
        }
        sLastTrackTime = SystemClock.uptimeMillis()

        BackgroundTaskRunner.getInstance().launchIoDelayed({
                val dpm =
                    context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                val dpmActiveAdmins = dpm.activeAdmins
                dpmActiveAdmins?.forEach { admin: ComponentName ->
                    val values = HashMap<String, String>()
                    values[PARAM_PKG] = admin.packageName
                    CleanMasterStatHelper.recordCountEvent(
                        CATEGORY_DEVICE, KEY_DEVICE_POLICY, values
                    )
                }
                val set = getEnabledServicesFromSettings(context)
                for (componentName: ComponentName in set) {
                    val values = HashMap<String, String>()
                    values[PARAM_PKG] = componentName.packageName
                    CleanMasterStatHelper.recordCountEvent(
                        CATEGORY_DEVICE, KEY_ACCESSIBILITY, values
                    )
                }
        })
    }
}
