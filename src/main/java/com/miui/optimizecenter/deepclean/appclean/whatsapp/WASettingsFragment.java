/*
 * Shows and stores the WhatsApp cleaner reminder settings: a size threshold, a reminder interval,
 * an on/off switch, a home-screen shortcut and a recommendation toggle. There are two layouts.
 * When isMiui12() is true, the size and interval are DropDownPreference rows. Otherwise they are
 * TextPreference rows that open single-choice dialogs, so only one of the two field pairs is ever
 * filled. onAttach stores the activity, onCreatePreferences wires the rows and fills the labels in
 * initData, and refreshPerference then redraws every row from WhatsappSetting, again on each
 * onResume. Size, interval and switch changes write to WhatsappSetting and reschedule the timed
 * scan through WaTimedScanJobService.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import com.miui.optimizecenter.R;
import theme.DarkModeChecker;

import alert.AlertInterval;
import alert.AlertSize;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.cleanup.BackgroundTaskRunner;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.shortcut.WhatsappShortcut;
import com.miui.optimizecenter.timed.WaTimedScanJobService;

import java.util.HashMap;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.DropDownPreference;
import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

import settings.CleanMasterSettings;

public class WASettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "WASettingsFragment";
    // 清理结果提醒
    private PreferenceGroup mReminderPreferenceGroup;
    /**
     * The three check boxes are looked up in both layouts. The shortcut box is checked from
     * WhatsappShortcut and the recommendation box from WhatsappSetting.
     */
    private CheckBoxPreference mShortcutPreference;
    private CheckBoxPreference mRecommendPreference;
    private CheckBoxPreference mAlertSwitchPreference;
    /**
     * Drop-down interval row, set only when isMiui12() is true. It is removed from
     * mReminderPreferenceGroup and added back as the reminder turns off and on.
     */
    private DropDownPreference mAlertTimePreference12;

    /**
     * Text rows used only in the non-MIUI 12 layout. Clicks on them open the size and interval
     * dialogs.
     */
    private TextPreference mAlertSizePreference;
    private TextPreference mAlertTimePreference;
    private DropDownPreference mAlertSizePreference12;

    /**
     * Labels are in the same order as the updateAlertSize and updateAlertTime cases and the dialog
     * index mapping, so a row index is also the enum choice. For size, index 0 is "off" and 1 to 5
     * are M300 to M5000.
     */
    private String[] mAlertSizeItems;
    private String[] mAlertTimeItems;
    /**
     * Stat category passed to every CleanMasterStatHelper event. It is set to "whatsapp" in
     * onCreatePreferences.
     */
    private String mCategory;
    private WhatsappSetting setting;
    /**
     * Set in onAttach, which runs before onCreatePreferences. It is the context for settings,
     * shortcuts and job scheduling.
     */
    private Activity activity;
    private Map<AlertSize, String> alertSizeMap; // 阈值
    private Map<AlertInterval, String> alertTimeMap; //时间间隔 周期时长
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The chosen XML must contain the keys looked up below for that layout, because the rows
        // found are used without null checks.
        addPreferencesFromResource(isMiui12() ? R.xml.wa_setting_miui12:R.xml.wa_setting);
        mReminderPreferenceGroup = (PreferenceGroup) findPreference(getString(R.string.cleaner_pref_wa_clean_reminder_group));
        if (isMiui12()){
            mAlertSizePreference12 = (DropDownPreference) findPreference(getString(R.string.wa_pref_alert_size_dropdown_key));
            mAlertSizePreference12.setOnPreferenceChangeListener(this);
            mAlertTimePreference12 = (DropDownPreference) findPreference(getString(R.string.wa_pref_alert_time_dropdown_key));
            mAlertTimePreference12.setOnPreferenceChangeListener(this);
        }else {
            mAlertSizePreference = (TextPreference) findPreference(getString(R.string.wa_pref_alert_size_key));
            mAlertSizePreference.setOnPreferenceChangeListener(this);
            mAlertSizePreference.setOnPreferenceClickListener(this);
            mAlertTimePreference = (TextPreference) findPreference(getString(R.string.wa_pref_alert_time_key));
            mAlertTimePreference.setOnPreferenceChangeListener(this);
            mAlertTimePreference.setOnPreferenceClickListener(this);
        }

        mAlertSwitchPreference = (CheckBoxPreference) findPreference(getString(R.string.cleaner_pref_wa_alert_switch));
        mAlertSwitchPreference.setOnPreferenceChangeListener(this);
        mShortcutPreference = (CheckBoxPreference) findPreference(getString(R.string.cleaner_pref_wa_sc_create));
        mShortcutPreference.setOnPreferenceChangeListener(this);
        mRecommendPreference = (CheckBoxPreference) findPreference(getString(R.string.cleaner_pref_wa_recommend_setting));
        mRecommendPreference.setOnPreferenceChangeListener(this);
        // activity is already set here because onAttach comes before the fragment's create
        // callbacks.
        setting = WhatsappSetting.getInstance(activity);

        mCategory = "whatsapp";
        // initData must run before refreshPerference, which reads alertSizeMap and alertTimeMap.
        initData();
        refreshPerference();
        // The drop-downs use each label both as the shown entry and as the stored value, so
        // getValueIndex later returns the label's position in the arrays.
        if (isMiui12()) {
            mAlertSizePreference12.setEntries(mAlertSizeItems);
            mAlertSizePreference12.setEntryValues(mAlertSizeItems);
            mAlertTimePreference12.setEntries(mAlertTimeItems);
            mAlertTimePreference12.setEntryValues(mAlertTimeItems);
        }
    }
    /**
     * Builds the label arrays and the enum-to-label maps, then checks the two boxes from the
     * recommendation flag and from whether the shortcut exists.
     */
    private void initData(){

        mAlertSizeItems = new String[6];
        mAlertSizeItems[0] = getString(R.string.off);
        mAlertSizeItems[1] = AlertSize.M300.getSizeLabel();
        mAlertSizeItems[2] = AlertSize.M500.getSizeLabel();
        mAlertSizeItems[3] = AlertSize.M1000.getSizeLabel();
        mAlertSizeItems[4] = AlertSize.M3000.getSizeLabel();
        mAlertSizeItems[5] = AlertSize.M5000.getSizeLabel();

        mAlertTimeItems = new String[5];
        mAlertTimeItems[0] = AlertInterval.DAILY.getIntervalLabel();
        mAlertTimeItems[1] = AlertInterval.THREE_DAYS.getIntervalLabel();
        mAlertTimeItems[2] = AlertInterval.SEVEN_DAYS.getIntervalLabel();
        mAlertTimeItems[3] = AlertInterval.FIFTH_DAYS.getIntervalLabel();
        mAlertTimeItems[4] = AlertInterval.THIRTY_DAYS.getIntervalLabel();
        alertSizeMap = new HashMap<>();
        alertTimeMap = new HashMap<>();

        // NEVER maps to the localized "off" string, which is also what the size row shows while
        // the reminder is off.
        alertSizeMap.put(AlertSize.NEVER, mAlertSizeItems[0]);
        alertSizeMap.put(AlertSize.M300, mAlertSizeItems[1]);
        alertSizeMap.put(AlertSize.M500, mAlertSizeItems[2]);
        alertSizeMap.put(AlertSize.M1000, mAlertSizeItems[3]);
        alertSizeMap.put(AlertSize.M3000, mAlertSizeItems[4]);
        alertSizeMap.put(AlertSize.M5000, mAlertSizeItems[5]);

        alertTimeMap.put(AlertInterval.DAILY, mAlertTimeItems[0]);
        alertTimeMap.put(AlertInterval.THREE_DAYS, mAlertTimeItems[1]);
        alertTimeMap.put(AlertInterval.SEVEN_DAYS, mAlertTimeItems[2]);
        alertTimeMap.put(AlertInterval.FIFTH_DAYS, mAlertTimeItems[3]);
        alertTimeMap.put(AlertInterval.THIRTY_DAYS, mAlertTimeItems[4]);


        mRecommendPreference.setChecked(setting.isRecommendEnabled());
        // The shortcut helper gets the label resource name, target activity class and icon before
        // it is queried. The same call is repeated before a create or remove.
        WhatsappShortcut.init(
                "com.miui.cleaner:string/global_wa_clean_icon_text",
                "com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappCleanerActivity",
                R.drawable.global_wa_clean_icon);
        boolean isShortcutCreated = WhatsappShortcut.isShortcutCreated(activity);
        mShortcutPreference.setChecked(isShortcutCreated);
    }
    /**
     * Every layout branch in the class depends on this giving the same answer as in
     * onCreatePreferences, since only that layout's fields are set.
     */
    private boolean isMiui12(){
        return DarkModeChecker.isMiui12();
    }
    /**
     * Re-reads the stored reminder state and redraws the size row, the interval row and the
     * switch. It can write the new enabled flag as false, and it clears the first-WA-setting flag
     * on every call.
     */
    private void refreshPerference(){
        // Only the pair for the current layout is non-null. The later branch uses the same
        // isMiui12() test, so the null pair is not dereferenced.
        TextPreference alertSizePreference = isMiui12() ? null :mAlertSizePreference;
        TextPreference alertTimePreference = isMiui12() ? null :mAlertTimePreference;
        DropDownPreference alertSizePreference12 = isMiui12() ? mAlertSizePreference12 : null;
        DropDownPreference alertTimePreference12 = isMiui12() ? mAlertTimePreference12 : null;

        boolean enable = setting.isAutoAlertEnabled();
        boolean enableNew = setting.isAutoAlertEnabledNew();
        AlertSize alertSize = setting.getTimedAutoScanNotifySize();
        AlertInterval alertInterval = setting.getTimedAutoScanInterval();
        Boolean alertKey = setting.isContainTimedAutoScanKey();
        String autoAlertAlreadyOpen = "3TB";
        String size;
        // On a first visit the reminder shows as off in two cases: the stored size's label is the
        // literal "3TB", or the older auto-alert flag is off while the timed-scan key exists.
        // Otherwise the stored size is shown and the interval row is kept. Example: enable false
        // and alertKey true gives "off", commits the new flag as false and drops the interval row.
        if (setting.isFirstEnterCleanSetting()) {
            if (autoAlertAlreadyOpen.equals(alertSize.getSizeLabel()) || (!enable && alertKey)) {
                size = getString(R.string.off);
                setting.editor().setAutoAlertEnabledNew(false).commit();
                removeCleanAlertPreference();
            } else {
                size = alertSizeMap.get(alertSize);
                setupCleanAlertPreference();
            }
        } else {
            // Later visits follow only the new enabled flag.
            if (enableNew) {
                size = alertSizeMap.get(alertSize);
                setupCleanAlertPreference();
            } else {
                size = getString(R.string.off);
                removeCleanAlertPreference();
                setting.editor().setAutoAlertEnabledNew(false).commit();
            }
        }
        if (isMiui12()){
            alertSizePreference12.setValue(size);
            alertTimePreference12.setValue(alertTimeMap.get(alertInterval));
        }else{
            alertSizePreference.setSummary(size);

            alertTimePreference.setSummary(alertTimeMap.get(alertInterval));
        }
        // This is read after the branches above, so a flag just forced to false leaves the switch
        // unchecked.
        mAlertSwitchPreference.setChecked(setting.isAutoAlertEnabledNew());
        // Committed on each refresh, including those from onResume, the switch and
        // updateAlertSize.
        setting.editor().setIsFirstWASetting(false).commit();
    }
    /**
     * Hides the interval row while the reminder is off. The null checks cover a layout without the
     * group or the row.
     */
    private void removeCleanAlertPreference() {
        if (isMiui12()){
            if (mReminderPreferenceGroup != null && mAlertTimePreference12 != null) {
                mReminderPreferenceGroup.removePreference(mAlertTimePreference12);
            }
        }else {
            if (mReminderPreferenceGroup != null && mAlertTimePreference != null) {
                mReminderPreferenceGroup.removePreference(mAlertTimePreference);
            }
        }
    }
    /**
     * Shows the interval row again and registers this fragment as its change listener again.
     */
    private void setupCleanAlertPreference() {
        if (isMiui12()){
            if (mReminderPreferenceGroup != null && mAlertTimePreference12 != null) {
                mReminderPreferenceGroup.addPreference(mAlertTimePreference12);
                mAlertTimePreference12.setOnPreferenceChangeListener(this);
            }
        }else{
            if (mReminderPreferenceGroup != null && mAlertTimePreference != null) {
                mReminderPreferenceGroup.addPreference(mAlertTimePreference);
                mAlertTimePreference.setOnPreferenceChangeListener(this);
            }
        }
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(getString(R.string.cleaner_pref_wa_alert_switch))) {
            boolean enable = (Boolean) newValue;
            if (isMiui12()){
                mAlertSizePreference12.setEnabled(enable);
                mAlertTimePreference12.setEnabled(enable);
            }else{
                mAlertSizePreference.setEnabled(enable);
                mAlertTimePreference.setEnabled(enable);
            }
            // The switch sets the flag the size row and the timed scan read.
            setting.editor().setAutoAlertEnabledNew(enable).commit();
            // Redraws the rows from the values just committed.
            refreshPerference();
            if (!enable) {
                // Turning the switch off also clears the alert entry in CleanMasterSettings, with
                // 0 as the second argument.
                CleanMasterSettings.getInstance(activity).setAutoScanAlert(false, 0L);
            }
            // Rescheduling is posted to the shared IO runner instead of running on the UI thread,
            // and it is posted after the commit above.
            BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                @Override
                public void run() {
                    WaTimedScanJobService.scheduleAutoScan(activity);
                }
            });
            CleanMasterStatHelper.recordStringPropertyEvent(mCategory, "alert_switch", (enable ? "1" : "0"));
            return true;
        } else if (preference.getKey().equals(getString(R.string.cleaner_pref_wa_sc_create))) {
            boolean isCreate = (Boolean) newValue;
            WhatsappShortcut.init(
                    "com.miui.cleaner:string/global_wa_clean_icon_text",
                    "com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappCleanerActivity",
                    R.drawable.global_wa_clean_icon);
            if (isCreate) {
                WhatsappShortcut.createShortcut(activity);
            } else {
                WhatsappShortcut.removeShortcut(activity);
            }
            return true;
        } else if (preference.getKey().equals(getString(R.string.cleaner_pref_wa_recommend_setting))) {
            boolean enable = (Boolean) newValue;
            setting.editor().setRecommendSetting(enable).asyncCommit();
            CleanMasterStatHelper.recordStringPropertyEvent(mCategory, "reconmmend", (enable ? "1" : "0"));
            return true;
        }else if (preference.getKey().equals(getString(R.string.wa_pref_alert_size_dropdown_key))) {
            CleanMasterSettings settings = CleanMasterSettings.getInstance(activity);
            // The drop-down value is the label itself, so "off" is detected by comparing it with
            // the localized off string. That case turns the reminder off and clears the
            // CleanMasterSettings alert.
            if (newValue.equals(getString(R.string.off))) {
                Log.d(TAG, "never remind");
                setting.editor().setAutoAlertEnabledNew(false).commit();
                settings.setAutoScanAlert(false, 0L);
                CleanMasterStatHelper.recordStringPropertyEvent(mCategory, "alert_switch", "0");
            } else {
                setting.editor().setAutoAlertEnabledNew(true).commit();
                CleanMasterStatHelper.recordStringPropertyEvent(mCategory, "alert_switch", "1");
            }
            BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                @Override
                public void run() {
                    WaTimedScanJobService.scheduleAutoScan(activity);
                }
            });
            // The value is set by hand because this branch returns false. getValueIndex then gives
            // the label's position, which updateAlertSize maps to an AlertSize. Example: picking
            // the third label gives index 2 and stores M500.
            mAlertSizePreference12.setValue((String) newValue);
            updateAlertSize(mAlertSizePreference12.getValueIndex());
        }else if (preference.getKey().equals(getString(R.string.wa_pref_alert_time_dropdown_key))) {
            // The interval uses the same pattern: index 3 stores FIFTH_DAYS.
            mAlertTimePreference12.setValue((String) newValue);
            updateAlertTime(mAlertTimePreference12.getValueIndex());
        }
        return false;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals(getString(R.string.wa_pref_alert_size_key))) {
            showAlertSizeDialog();
        }else if (preference.getKey().equals(getString(R.string.wa_pref_alert_time_key))) {
            showAlertTimeDialog();
        }else {
            return false;
        }
        return true;
    }
    private void showAlertSizeDialog(){
        // Maps the stored size to its row in mAlertSizeItems so the dialog opens with that row
        // checked. A size outside the six listed gives -1 as the checked item.
        AlertSize alertSize = setting.getTimedAutoScanNotifySize();
        int index;
        if (alertSize == AlertSize.NEVER) {
            index = 0;
        } else if (alertSize == AlertSize.M300) {
            index = 1;
        } else if (alertSize == AlertSize.M500) {
            index = 2;
        } else if (alertSize == AlertSize.M1000) {
            index = 3;
        } else if (alertSize == AlertSize.M3000) {
            index = 4;
        } else if (alertSize == AlertSize.M5000) {
            index = 5;
        } else {
            index = -1;
        }
        // The positive button is labelled cancel and has no listener, so it only closes the
        // dialog. Tapping a row applies it at once.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pref_large_file_remind_size_title)
                .setSingleChoiceItems(mAlertSizeItems, index, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The summary is set before updateAlertSize runs. Its refreshPerference
                        // call then rewrites the summary from the stored state.
                        mAlertSizePreference.setSummary(mAlertSizeItems[which]);
                        updateAlertSize(which);
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.cancel, null)
                .show();

    }
    private void showAlertTimeDialog(){
        // Same mapping for the interval, with -1 for any interval outside the five listed.
        AlertInterval alertInterval = setting.getTimedAutoScanInterval();
        int index;
        if (alertInterval == AlertInterval.DAILY) {
            index = 0;
        } else if (alertInterval == AlertInterval.THREE_DAYS) {
            index = 1;
        } else if (alertInterval == AlertInterval.SEVEN_DAYS) {
            index = 2;
        } else if (alertInterval == AlertInterval.FIFTH_DAYS) {
            index = 3;
        } else if (alertInterval == AlertInterval.THIRTY_DAYS) {
            index = 4;
        } else {
            index = -1;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pref_large_file_remind_time_title)
                .setSingleChoiceItems(mAlertTimeItems, index, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        mAlertTimePreference.setSummary(mAlertTimeItems[which]);
                        updateAlertTime(which);
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.cancel, null).show();
    }


    /**
     * Stores the AlertSize for a row index from 0 to 5; any other index stores no size. Afterwards
     * it writes the enabled flag and calls scheduleAutoScan directly instead of posting it to the
     * IO runner. Then it redraws the rows and records the chosen label.
     */
    private void updateAlertSize(int which){
        switch (which){
            case 0:
                setting.editor().setTimedAutoScanNotifySize(AlertSize.NEVER).commit();
                break;
            case 1:
                setting.editor().setTimedAutoScanNotifySize(AlertSize.M300).commit();
                break;
            case 2:
                setting.editor().setTimedAutoScanNotifySize(AlertSize.M500).commit();
                break;
            case 3:
                setting.editor().setTimedAutoScanNotifySize(AlertSize.M1000).commit();
                break;
            case 4:
                setting.editor().setTimedAutoScanNotifySize(AlertSize.M3000).commit();
                break;
            case 5:
                setting.editor().setTimedAutoScanNotifySize(AlertSize.M5000).commit();
                break;
        }
        // Any size but "off" turns the reminder on; the timed scan is rescheduled to match.
        setting.editor().setAutoAlertEnabledNew(which != 0).commit();
        WaTimedScanJobService.scheduleAutoScan(activity);
        refreshPerference();
        CleanMasterStatHelper.recordStringPropertyEvent(mCategory, "alert_size", mAlertSizeItems[which]);
    }

    /**
     * Any index outside 0 to 4 keeps AlertInterval.getDefault(). The chosen value goes straight to
     * scheduleScanJob instead of being read back after asyncCommit. Unlike updateAlertSize, no
     * refreshPerference follows.
     */
    private void updateAlertTime(int which){
        AlertInterval value = AlertInterval.getDefault();
        switch (which){
            case 0:
                value = AlertInterval.DAILY;
                break;
            case 1:
                value = AlertInterval.THREE_DAYS;
                break;
            case 2:
                value = AlertInterval.SEVEN_DAYS;
                break;
            case 3:
                value = AlertInterval.FIFTH_DAYS;
                break;
            case 4:
                value = AlertInterval.THIRTY_DAYS;
                break;
        }
        setting.editor().setTimedAutoScanInterval(value).asyncCommit();
        WaTimedScanJobService.scheduleScanJob(activity, value);
        CleanMasterStatHelper.recordStringPropertyEvent(mCategory, "alert_interval", mAlertTimeItems[which]);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    @Override
    public void onResume() {
        super.onResume();
        refreshPerference();
    }
}
