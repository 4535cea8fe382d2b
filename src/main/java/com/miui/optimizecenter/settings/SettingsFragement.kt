/*
 * Runs the clean-up settings screen. When preferences are created, it hides the automatic scan
 * switch if ads are not allowed. Each switch or list change is then routed by preference key to
 * settings writes, shortcut changes, job scheduling or the inherited presenter. Switch branches
 * return true so the framework stores the new state. The two list branches set their own value,
 * call updateAlertTime or updateAlertSize, and then fall through to return false. The shortcut
 * switch is refreshed from an IO coroutine that hands its result to the main thread.
 */
package com.miui.optimizecenter.settings

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.device.AdStateChecker
import com.miui.optimizecenter.R
import autoscan.AutoScanController
import app.cleanup.BackgroundTaskRunner
import settings.CleanMasterSettings
import app.shortcut.ShortcutHelper
import alert.AlertInterval
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.analytics.CleanMasterStatHelper
import com.miui.optimizecenter.timed.TimedScanJobService
import com.miui.optimizecenter.whitelist.WhiteListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class SettingsFragement : CommonSettingsFragment() {

    /**
     * Taken once per fragment from the application singleton; only the size-list branch writes to
     * it, to store the remind flag.
     */
    var cleanMasterSettings: CleanMasterSettings

    init {
        cleanMasterSettings = CleanMasterSettings.getInstance(Application.getInstance())
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        val alertCategory = findPreference<PreferenceCategory>(getString(R.string.key_settings_alert_category))
        // If either lookup returns null, the preference is left in place.
        if (!AdStateChecker.isAdAllowed(activity)) {
            val opAlert = findPreference<Preference>(getString(R.string.key_automatic_scan_cleanup))
            if (opAlert != null && alertCategory != null) {
                alertCategory.removePreference(opAlert!!)
            }
        }
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val key = preference.key
        if (key == getString(R.string.key_one_key_clean)) {
            val checked = newValue as Boolean
            // Stores the new state with apply, which writes asynchronously; the if and else
            // branches differ only in the value passed.
            val settings = this.settings!!
            if (checked)
                settings.edit().setAutoCleanEnabled(true).apply()
            else
                settings.edit().setAutoCleanEnabled(false).apply()
            return true
        } else if (key == getString(R.string.key_automatic_scan_cleanup)) {
            val checked = newValue as Boolean
            // Only switching off reaches AutoScanController; switching on is just persisted
            // through the true return.
            if (!checked) {
                AutoScanController.onAutoScanDisabled()
            }
            return true
        } else if (key == getString(R.string.key_five_years_cleanup)) {
            return true
        } else if (key == getString(R.string.cb_memory_scan_enabled) ||
            key == getString(R.string.cb_clean_news_mobile_network) ||
            key == getString(R.string.cb_clean_news_states)) {
            // Stored by the framework under the keys their readers read.
            return true
        } else if (key == getString(R.string.key_timed_automatic_scan_cleanup)) {
            val value = newValue as Boolean
            // The size and time lists are enabled or disabled with this switch; which pair is used
            // depends on isMiui12, and that pair must already be set or the non-null assertion
            // throws.
            if (isMiui12()) {
                mCleanAlertSizeValuePreference12!!.setEnabled(value)
                mCleanAlertTimeValuePreference12!!.setEnabled(value)
            } else {
                mCleanAlertSizeValuePreference!!.setEnabled(value)
                mCleanAlertTimeValuePreference!!.setEnabled(value)
            }

            // Turning the switch off also clears the stored timed scan, passing 0L.
            if (!value) {
                CleanMasterSettings.getInstance(activity).setTimedScan(false, 0L)
            }

            mPresenter.setTimedAutoScanEnable(value)
            return true
        } else if (key == getString(R.string.key_home_screen_shortcut)) {
            val checked = newValue as Boolean
            if (checked) {
                ShortcutHelper.addShortcut(activity)
                CleanMasterStatHelper.recordCountEvent("one_tap_clean", "create_shortcut")
            } else {
                ShortcutHelper.removeShortcut(activity)
                CleanMasterStatHelper.recordCountEvent("one_tap_clean", "remove_shortcut")
            }
            return true
        } else if (key == getString(R.string.key_timed_automatic_scan_alert_value_time_12)) {
            // Picking the third time entry gives index 2, which updateAlertTime maps to
            // SEVEN_DAYS.
            val value = newValue as String
            mCleanAlertTimeValuePreference12!!.setValue(value)
            updateAlertTime(mCleanAlertTimeValuePreference12!!.getValueIndex())
        } else if (key == getString(R.string.key_timed_automatic_scan_alert_value_size_12)) {
            val value = newValue as String

            // A value equal to the not-alert summary string turns off both timed scan and
            // reminding; any other value turns both on. commit writes synchronously, unlike the
            // apply calls above.
            if (value == getString(R.string.alert_size_not_alert_summary)) {
                Log.d("CommonSettingsFragment", "never remind")
                mPresenter.setTimedAutoScanEnable(false)
                cleanMasterSettings.edit().setRemindEnabled(false).commit()
            } else {
                Log.d("CommonSettingsFragment", "remind:$value")
                mPresenter.setTimedAutoScanEnable(true)
                cleanMasterSettings.edit().setRemindEnabled(true).commit()
            }

            mCleanAlertSizeValuePreference12!!.setValue(value)
            updateAlertSize(mCleanAlertSizeValuePreference12!!.getValueIndex())
        }
        return false
    }

    /**
     * Indexes 0 to 4 follow the order of the time list; any other index falls back to the default
     * interval.
     */
    protected override fun updateAlertTime(which: Int) {
        val alertInterval: AlertInterval
        when (which) {
            0 -> alertInterval = AlertInterval.DAILY
            1 -> alertInterval = AlertInterval.THREE_DAYS
            2 -> alertInterval = AlertInterval.SEVEN_DAYS
            3 -> alertInterval = AlertInterval.FIFTH_DAYS
            4 -> alertInterval = AlertInterval.THIRTY_DAYS
            else -> alertInterval = AlertInterval.getDefault()
        }
        // The interval is stored first and the job is then scheduled with the same value, so the
        // two stay in step; for example, index 7 stores and schedules the default.
        val settings = this.settings!!
        settings.edit().setAlertInterval(alertInterval, true).apply()
        TimedScanJobService.scheduleScanJob(activity, alertInterval)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val key = preference.key
        if (key == getString(R.string.key_white_list)) {
            val intent = Intent(getActivity(), WhiteListActivity::class.java)
            startActivity(intent)
            return true
        } else if (key == getString(R.string.key_timed_automatic_scan_alert_value_size_12)) {
            showAlarmSizeDialog()
        } else if (key == getString(R.string.key_timed_automatic_scan_alert_value_time_12)) {
            showAlarmTimeDialog()
        }
        return false
    }

    override fun supportOneKeyCleanIfNeed() {
        super.supportOneKeyCleanIfNeed()
        // Check the shortcut in the background, then update the switch on the main thread
        BackgroundTaskRunner.getInstance().launchIoDelayed({
            val checked = isOneCleanShortcutCreated()
            withContext(Dispatchers.Main) {
                // If the preference is null, nothing is updated.
                mOneKeyCleanPreference?.setChecked(checked)
            }
        })
    }

    private suspend fun isOneCleanShortcutCreated(): Boolean {
        // Returns whatever hasShortcut reports for the application context; it runs on the
        // caller's IO dispatcher.
        return coroutineScope {
            ShortcutHelper.hasShortcut(Application.getInstance())
        }
    }

    companion object
}
