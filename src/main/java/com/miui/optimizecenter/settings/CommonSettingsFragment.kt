/*
 * Builds the cleaner's settings screen and keeps its reminder entries in step with the stored
 * CleanMasterSettings. onAttach saves the context and attaches the presenter, and onCreate loads
 * the settings and the interval labels before the preference tree is built. The screen is inflated
 * from one of two XML layouts. On MIUI 12 the reminder size and time are drop-downs that show a
 * value. Otherwise they are text rows that show a summary and use the protected single-choice
 * dialogs. onResume re-reads the stored reminder state each time, may remove or re-add the time
 * row, and clears the pending flag. Launched intents get split-mode flags and a tracking id.
 */
package com.miui.optimizecenter.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import com.miui.optimizecenter.analytics.CleanMasterStatHelper
import theme.DarkModeChecker
import com.miui.optimizecenter.R
import alert.AlertInterval
import alert.AlertSize
import miui.os.Build
import miuix.appcompat.app.AlertDialog
import miuix.preference.DropDownPreference
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference
import settings.CleanMasterSettings
import app.util.SplitIntentHelper
import app.util.WindowInsetsHelper

/**
 * Base class that implements both preference listener interfaces but accepts nothing itself.
 * Subclasses override the click, change, updateAlertTime and engine hooks to add behaviour.
 */
@Suppress("UNUSED_PARAMETER")
open class CommonSettingsFragment : PreferenceFragment(), Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Created with the fragment, attached in onAttach and detached in onDestroy.
     */
    protected val mPresenter: SettingsPresenter = SettingsPresenter()
    protected var mContext: Context? = null
    protected var settings: CleanMasterSettings? = null
    /**
     * The group that holds the reminder time row. removeCleanAlertPreference and
     * setupCleanAlertPreference take that row out of this group and put it back.
     */
    private var mReminderPreferenceGroup: PreferenceGroup? = null

    private var mWhiteListPreference: TextPreference? = null
    private var mMemoryScanPreference: CheckBoxPreference? = null
    private var mNewsOnlyWlanPreference: CheckBoxPreference? = null
    private var mNewsStatesPreference: CheckBoxPreference? = null
    protected var mOneKeyCleanPreference: CheckBoxPreference? = null
    /**
     * Only found on the non-MIUI 12 layout and stays null on MIUI 12. The dialogs and
     * updateCleanAlertSettings dereference it with !! only on that path.
     */
    protected var mCleanAlertSizeValuePreference: TextPreference? = null
    protected var mCleanAlertSizeValuePreference12: DropDownPreference? = null
    protected var mCleanAlertTimeValuePreference: TextPreference? = null
    protected var mCleanAlertTimeValuePreference12: DropDownPreference? = null
    private var mCleanAlertPreference: CheckBoxPreference? = null
    /**
     * The order of this array matches mCleanAlertSizeItems, because the descriptions are built
     * from it. Dialog index i therefore maps to mSizeArray[i].
     */
    private val mSizeArray: Array<AlertSize> = AlertSize.all()
    /**
     * Filled by initData in onCreate and read in onCreatePreferences, so it must not be touched
     * before onCreate runs.
     */
    private lateinit var mCleanAlertTimeItems: Array<String>
    private val mCleanAlertSizeItems: Array<out String> = AlertSize.descriptions(mSizeArray)

    protected fun isMiui12(): Boolean = DarkModeChecker.isMiui12()

    protected open fun initData() {
        settings = CleanMasterSettings.get(mContext)
        // The slot order DAILY, THREE_DAYS, SEVEN_DAYS, FIFTH_DAYS, THIRTY_DAYS is repeated as
        // hard-coded indexes 0 to 4 in updateCleanAlertSettings and showAlarmTimeDialog. All three
        // places must change together.
        mCleanAlertTimeItems = Array(5) { "" }
        mCleanAlertTimeItems[0] = AlertInterval.DAILY.description
        mCleanAlertTimeItems[1] = AlertInterval.THREE_DAYS.description
        mCleanAlertTimeItems[2] = AlertInterval.SEVEN_DAYS.description
        mCleanAlertTimeItems[3] = AlertInterval.FIFTH_DAYS.description
        mCleanAlertTimeItems[4] = AlertInterval.THIRTY_DAYS.description
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        mContext = activity
        mPresenter.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        // Must come before super.onCreate, because the preference fragment's onCreate calls
        // onCreatePreferences. That method needs settings and mCleanAlertTimeItems to be set
        // already, or settings!! throws.
        initData()
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(
            if (isMiui12()) R.xml.settings_preferences_1
            else R.xml.settings_preferences
        )
        mReminderPreferenceGroup = findPreference(getString(R.string.cb_clean_alert_enabled))
        // Runs before the other lookups and may remove the one-key-clean row from the suggestions
        // category.
        supportOneKeyCleanIfNeed()
        mWhiteListPreference =
            findPreference<TextPreference>(getString(R.string.pref_white_list)) as TextPreference
        mWhiteListPreference!!.onPreferenceClickListener = this
        mMemoryScanPreference =
            findPreference<CheckBoxPreference>(getString(R.string.cb_memory_scan_enabled)) as CheckBoxPreference
        mMemoryScanPreference!!.onPreferenceChangeListener = this
        // Shows the stored memory-scan flag. The change listener is this fragment, and the base
        // version returns false, so a toggle is rejected unless a subclass accepts it.
        mMemoryScanPreference!!.isChecked = settings!!.isMemoryScanEnabled()
        mNewsOnlyWlanPreference =
            findPreference<CheckBoxPreference>(getString(R.string.cb_clean_news_mobile_network)) as CheckBoxPreference
        mNewsOnlyWlanPreference!!.onPreferenceChangeListener = this
        mNewsStatesPreference =
            findPreference<CheckBoxPreference>(getString(R.string.cb_clean_news_states)) as CheckBoxPreference
        mNewsStatesPreference!!.onPreferenceChangeListener = this
        if (isMiui12()) {
            mCleanAlertSizeValuePreference12 =
                findPreference<DropDownPreference>(getString(R.string.pref_clean_alert_size)) as DropDownPreference
            mCleanAlertSizeValuePreference12!!.onPreferenceChangeListener = this
            // Entries and entryValues are the same strings, so the drop-down's value is the
            // displayed label itself.
            mCleanAlertSizeValuePreference12!!.entries = mCleanAlertSizeItems
            mCleanAlertSizeValuePreference12!!.entryValues = mCleanAlertSizeItems
            mCleanAlertTimeValuePreference12 =
                findPreference<DropDownPreference>(getString(R.string.pref_clean_alert_time)) as DropDownPreference
            mCleanAlertTimeValuePreference12!!.onPreferenceChangeListener = this
            mCleanAlertTimeValuePreference12!!.entries = mCleanAlertTimeItems
            mCleanAlertTimeValuePreference12!!.entryValues = mCleanAlertTimeItems
            // Returning here leaves the TextPreference fields null on MIUI 12.
            return
        }
        mCleanAlertSizeValuePreference =
            findPreference<TextPreference>(getString(R.string.pref_clean_alert_size)) as TextPreference
        mCleanAlertSizeValuePreference!!.onPreferenceChangeListener = this
        mCleanAlertSizeValuePreference!!.onPreferenceClickListener = this
        mCleanAlertTimeValuePreference =
            findPreference<TextPreference>(getString(R.string.pref_clean_alert_time)) as TextPreference
        mCleanAlertTimeValuePreference!!.onPreferenceChangeListener = this
        mCleanAlertTimeValuePreference!!.onPreferenceClickListener = this
    }

    override fun onDestroy() {
        mPresenter.detach()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The white-list summary and the reminder rows are refreshed on every resume, not only on
        // first display.
        mPresenter.updateWhiteListSettings()
        updateCleanAlertSettings()
    }

    private fun removeCleanAlertPreference() {
        if (isMiui12()) {
            // Both the row and its group must have been found. Otherwise nothing is removed.
            if (mCleanAlertTimeValuePreference12 != null && mReminderPreferenceGroup != null) {
                mReminderPreferenceGroup!!.removePreference(mCleanAlertTimeValuePreference12 as Preference)
            }
        } else if (mCleanAlertTimeValuePreference != null && mReminderPreferenceGroup != null) {
            mReminderPreferenceGroup!!.removePreference(mCleanAlertTimeValuePreference as Preference)
        }
    }

    private fun setupCleanAlertPreference() {
        if (isMiui12()) {
            if (mCleanAlertTimeValuePreference12 != null && mReminderPreferenceGroup != null) {
                // The row is put back into the group that removeCleanAlertPreference took it from.
                // The listener and the entries are set again after that.
                mReminderPreferenceGroup!!.addPreference(mCleanAlertTimeValuePreference12 as Preference)
            }
            // Uses !! even though the null check above may have skipped the add.
            mCleanAlertTimeValuePreference12!!.onPreferenceChangeListener = this
            mCleanAlertTimeValuePreference12!!.entries = mCleanAlertTimeItems
            mCleanAlertTimeValuePreference12!!.entryValues = mCleanAlertTimeItems
            return
        }
        if (mCleanAlertTimeValuePreference != null && mReminderPreferenceGroup != null) {
            mReminderPreferenceGroup!!.addPreference(mCleanAlertTimeValuePreference as Preference)
        }
        mCleanAlertTimeValuePreference!!.onPreferenceChangeListener = this
        mCleanAlertTimeValuePreference!!.onPreferenceClickListener = this
    }

    /**
     * Works out the reminder summary from the stored flags and shows or hides the time row. It
     * writes the summary and the current interval into the rows, then clears the pending flag.
     */
    private fun updateCleanAlertSettings() {
        val summary: String
        val summary2 = settings!!
        val isSizeAlertEnabled = summary2.isSizeAlertEnabled()
        val isAlertEnabled = summary2.isAlertEnabled()
        val alertSize = summary2.getAlertSize()
        val isPending = summary2.isPending()
        if (summary2.isAutoScanEnabled()) {
           Log.d(TAG, "autoScanEnable:" + isSizeAlertEnabled)
            // "3TB" is the same text as NEVER. The reminder is also turned off when a size alert
            // is disabled while an alert is pending. Example: auto-scan on, size alert off,
            // pending true gives "never remind", stores NEVER and removes the time row.
            if ("3TB" == alertSize.description || (!isSizeAlertEnabled && isPending)) {
                // Two separate edits, each applied in turn. The enabled flag and the size are
                // written independently.
                summary2.edit().setAlertEnabled(false).apply()
                summary2.edit().setAlertSize(AlertSize.NEVER).apply()
                summary = resources.getString(R.string.never_remind)
                removeCleanAlertPreference()
            } else {
                setupCleanAlertPreference()
                summary = resources.getString(R.string.summary_clean_alert_remind, alertSize.description)
            }
        } else if (isAlertEnabled) {
            setupCleanAlertPreference()
            summary = resources.getString(
                R.string.summary_clean_alert_remind,
                alertSize.description
            )
        } else {
            summary = resources.getString(R.string.never_remind)
            summary2.edit().setAlertEnabled(false).apply()
            summary2.edit().setAlertSize(AlertSize.NEVER).apply()
            removeCleanAlertPreference()
        }
        if (isMiui12()) {
            // The MIUI 12 row shows this text as its value. The old layout shows it as a summary.
            mCleanAlertSizeValuePreference12?.value = summary
        } else {
            mCleanAlertSizeValuePreference!!.summary = summary
        }
        // Maps the stored interval to the same index used in initData. Any other interval leaves
        // the row unchanged.
        when (summary2.getAlertInterval()) {
            AlertInterval.DAILY -> {
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12!!.value = mCleanAlertTimeItems[0]
                } else {
                    mCleanAlertTimeValuePreference!!.summary = mCleanAlertTimeItems[0]
                }
            }
            AlertInterval.THREE_DAYS -> {
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12!!.value = mCleanAlertTimeItems[1]
                } else {
                    mCleanAlertTimeValuePreference!!.summary = mCleanAlertTimeItems[1]
                }
            }
            AlertInterval.SEVEN_DAYS -> {
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12!!.value = mCleanAlertTimeItems[2]
                } else {
                    mCleanAlertTimeValuePreference!!.summary = mCleanAlertTimeItems[2]
                }
            }
            AlertInterval.FIFTH_DAYS -> {
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12!!.value = mCleanAlertTimeItems[3]
                } else {
                    mCleanAlertTimeValuePreference!!.summary = mCleanAlertTimeItems[3]
                }
            }
            AlertInterval.THIRTY_DAYS -> {
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12!!.value = mCleanAlertTimeItems[4]
                } else {
                    mCleanAlertTimeValuePreference!!.summary = mCleanAlertTimeItems[4]
                }
            }
            else -> {}
        }
        // Cleared on every refresh, so the "size alert disabled while pending" case in the
        // auto-scan branch fires at most once per pending period.
        summary2.edit().setCleanAlertPending(false).apply()
    }

    protected fun showAlarmSizeDialog() {
        val summary = settings!!
        // The current size is looked up among mSizeArray. If it is not there, no dialog is shown.
        val indexOf = AlertSize.indexOf(mSizeArray, summary.getAlertSize())
        if (indexOf == -1) {
            return
        }
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.clean_alert_size_dialog_title)
            .setSingleChoiceItems(mCleanAlertSizeItems, indexOf,
                { dialogInterface: DialogInterface?, i: Int ->
                    updateAlertSize(
                        i
                    )
                    // This runs after updateAlertSize has refreshed the row. It replaces the
                    // formatted summary with the plain item text.
                    mCleanAlertSizeValuePreference!!.summary =
                        mCleanAlertSizeItems[i]
                    dialogInterface!!.dismiss()
                })
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    protected fun showAlarmTimeDialog() {
        val summary = settings!!
        // Uses the same index order as mCleanAlertTimeItems. An unknown interval passes -1 as the
        // checked item.
        val indexOf: Int = when (summary.getAlertInterval()) {
            AlertInterval.DAILY -> 0
            AlertInterval.THREE_DAYS -> 1
            AlertInterval.SEVEN_DAYS -> 2
            AlertInterval.FIFTH_DAYS -> 3
            AlertInterval.THIRTY_DAYS -> 4
            else -> -1
        }
        val builder = AlertDialog.Builder(requireActivity()).setTitle(R.string.clean_alert_time_dialog_title)
        builder.setSingleChoiceItems(mCleanAlertTimeItems, indexOf,
            { dialogInterface: DialogInterface?, i4: Int ->
                updateAlertTime(i4)
                // Only the row text is updated here. updateCleanAlertSettings is not re-run for a
                // time choice.
                mCleanAlertTimeValuePreference!!.summary =
                    mCleanAlertTimeItems[i4]
                dialogInterface!!.dismiss()
            })
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Returning false reports the click as not handled, so the default handling of the
        // preference goes ahead.
        return false
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Returning false rejects every change sent to this listener, so the new value is not
        // saved.
        return false
    }

    override fun startActivity(intent: Intent) {
        // Both launch paths add the flags and the tracking id before the intent is started.
        handleStartActivityIntent(intent);
        super.startActivity(intent);
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        handleStartActivityIntent(intent)
        super.startActivityForResult(intent, requestCode)
    }

    private fun handleStartActivityIntent(intent: Intent) {
        // With no host activity the intent is launched unchanged.
        if (activity != null) {
            // Split mode is read from the intent of the host activity, not from the intent being
            // launched.
            if (WindowInsetsHelper.isSplitMode(activity?.intent)) {
                Log.i(TAG, "handleStartActivityIntent addMiuiSplitFlags")
                SplitIntentHelper.addMiuiSplitFlags(intent)
            }
            CleanMasterStatHelper.Common.addTrackIdToIntent(intent)
        }
    }

    protected open fun supportOneKeyCleanIfNeed() {
        val preferenceScreen =
            findPreference<PreferenceCategory>(getString(R.string.pref_category_suggestions))
        mOneKeyCleanPreference =
            findPreference<CheckBoxPreference>(getString(R.string.cb_over_heat_one_key_clean_enabled)) as CheckBoxPreference?
        if (Build.IS_INTERNATIONAL_BUILD) {
            mOneKeyCleanPreference?.onPreferenceChangeListener = this
        } else if (mOneKeyCleanPreference != null && preferenceScreen != null) {
            preferenceScreen.removePreference(mOneKeyCleanPreference as Preference)
        }
    }

    protected open fun updateAlertTime(which: Int) {}

    protected fun updateAlertSize(which: Int) {
        Log.d(TAG, "which:$which")
        // Out-of-range positions are ignored. For example, which = -1, or which equal to
        // mSizeArray.size, returns before anything is written.
        if (which < 0 || which >= mSizeArray.size) {
            return
        }
        val summary = settings!!
        summary.edit().setAlertSize(mSizeArray[which]).apply()
        // Re-runs the full refresh, so choosing the NEVER size can also remove the time row.
        updateCleanAlertSettings()
    }

    fun updateWhiteListCount(count: Int) {
        // A count of 0 shows the "no white list" text. A count of 5 shows "5".
        mWhiteListPreference!!.summary =
            if (count == 0) getString(R.string.summary_no_white_list) else count.toString()
    }

    open fun onEngineUpdateFinished(updateType: Int, errorCode: Int) {}

    open fun updateDBSettings() {}

    companion object {
        const val TAG = "CommonSettingsFragment"
        /**
         * Matches the "3TB" literal in updateCleanAlertSettings, which checks for it as the
         * reminder-off size.
         */
        const val NEVER = "3TB"
    }
}
