/*
 * Builds the app cleaner settings screen from one of two preference layouts chosen by isMiui12:
 * drop-down rows on MIUI 12, otherwise text rows that open single-choice dialogs. Either path
 * turns a chosen position into a value through updateAlarmSize, updateAlarmTime or
 * updateScanEngine, which write through an AppCleanCnSettings editor with asyncCommit; interval
 * and switch changes also reschedule the timed scan job. onResume copies the stored values back
 * into whichever widgets exist. Only the row fields of the active layout are set, so each access
 * to them is guarded by the same isMiui12 check.
 */
package com.miui.optimizecenter.appcleaner;

import theme.DarkModeChecker;
import com.miui.optimizecenter.R;

import alert.AlertInterval;
import alert.AlertSize;
import app.engine.CleanEngine;
import com.miui.optimizecenter.timed.AppTimedScanJobService;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import app.cleanup.DefaultValues;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.DropDownPreference;
import miuix.preference.TextPreference;

import settings.CleanMasterSettings;

public class AppCleanSettingsFragment extends miuix.preference.PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Saved in onAttach; used for resources, dialogs, the stats settings and job scheduling.
     */
    private Context activity;
    /**
     * Size labels follow AlertSize.getValues() order, while the dialog preselection,
     * updateAlarmSize and updateCleanAlertSettings treat positions 0 to 3 as M100, M300, M500 and
     * M1000, so those orders must agree.
     */
    private final AlertSize[] mSizeArray = AlertSize.getValues();
    private final String[] mCleanAlertSizeItems = AlertSize.getLabels(mSizeArray);
    /**
     * Filled in onCreatePreferences with positions 0 to 3 as DAILY, THREE_DAYS, SEVEN_DAYS and
     * FIFTH_DAYS, the same mapping updateAlarmTime uses.
     */
    private String[] mCleanAlertTimeItems;
    /**
     * Position 0 is the default engine label and 1 the BY_MI label; updateScanEngine maps 1 to
     * BY_MI and any other position to BY_XIAOMI.
     */
    private String[] mEngineItems;
    private AppCleanCnSettings settings;


    /**
     * Text rows for the older layout; they stay null on MIUI 12.
     */
    private TextPreference mCleanAlertSizeValuePreference;
    private TextPreference mCleanAlertTimeValuePreference;
    private TextPreference mEngineValuePreference;

    private CheckBoxPreference mCleanAlertPreference;
    /**
     * Drop-down rows for the MIUI 12 layout; they stay null otherwise.
     */
    private DropDownPreference mCleanAlertSizeValuePreference12;
    private DropDownPreference mCleanAlertTimeValuePreference12;
    private DropDownPreference mEngineValuePreference12;

    /**
     * Checked again on each call; the answer must match the layout loaded in onCreatePreferences,
     * since the other layout's row fields are null.
     */
    private boolean isMiui12() {
        return DarkModeChecker.isMiui12();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    /**
     * Needs activity from onAttach, which runs first, for the engine label. Drop-downs get the
     * labels as both entries and entry values, so a chosen value is its label text and
     * getValueIndex turns it back into a position.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        settings = AppCleanCnSettings.getInstance(getContext());

        mCleanAlertTimeItems = new String[4];
        mCleanAlertTimeItems[0] = AlertInterval.DAILY.getLabel();
        mCleanAlertTimeItems[1] = AlertInterval.THREE_DAYS.getLabel();
        mCleanAlertTimeItems[2] = AlertInterval.SEVEN_DAYS.getLabel();
        mCleanAlertTimeItems[3] = AlertInterval.FIFTH_DAYS.getLabel();

        mEngineItems = new String[2];
        mEngineItems[0] = DefaultValues.getDefaultLabel(activity.getResources());
        mEngineItems[1] = getString(R.string.app_clean_engine_by_mi);

        addPreferencesFromResource(isMiui12() ? R.xml.app_clean_settings_miui12 : R.xml.app_clean_settings);

        // The switch checkbox exists in both layouts.
        mCleanAlertPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_wechat_clean_switch_state));
        mCleanAlertPreference.setOnPreferenceChangeListener(this);
        if (isMiui12()) {
            mCleanAlertSizeValuePreference12 = (DropDownPreference) findPreference(getString(R.string.pref_key_wechat_timed_auto_scan_notify_size_dropdown));
            mCleanAlertSizeValuePreference12.setOnPreferenceChangeListener(this);
            mCleanAlertSizeValuePreference12.setEntries(mCleanAlertSizeItems);
            mCleanAlertSizeValuePreference12.setEntryValues(mCleanAlertSizeItems);

            mCleanAlertTimeValuePreference12 = (DropDownPreference) findPreference(getString(R.string.pref_key_wechat_timed_auto_scan_interval_dropdown));
            mCleanAlertTimeValuePreference12.setOnPreferenceChangeListener(this);
            mCleanAlertTimeValuePreference12.setEntries(mCleanAlertTimeItems);
            mCleanAlertTimeValuePreference12.setEntryValues(mCleanAlertTimeItems);

            // Unlike the two drop-downs above, no entries are set on the engine drop-down here.
            mEngineValuePreference12 = (DropDownPreference) findPreference(getString(R.string.pref_key_app_clean_scan_engine_cn));
            mEngineValuePreference12.setOnPreferenceChangeListener(this);
        } else {
            // Text rows are changed through the dialogs opened from onPreferenceClick.
            mCleanAlertSizeValuePreference = (TextPreference) findPreference(getString(R.string.pref_key_wechat_timed_auto_scan_notify_size));
            mCleanAlertSizeValuePreference.setOnPreferenceChangeListener(this);
            mCleanAlertSizeValuePreference.setOnPreferenceClickListener(this);

            mCleanAlertTimeValuePreference = (TextPreference) findPreference(getString(R.string.pref_key_wechat_timed_auto_scan_interval));
            mCleanAlertTimeValuePreference.setOnPreferenceChangeListener(this);
            mCleanAlertTimeValuePreference.setOnPreferenceClickListener(this);

            mEngineValuePreference = (TextPreference) findPreference(getString(R.string.pref_key_app_clean_scan_engine_cn));
            mEngineValuePreference.setOnPreferenceChangeListener(this);
            mEngineValuePreference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * For the switch it returns true, letting the framework apply the new checked state. For the
     * drop-downs it sets the value itself, writes the mapped setting and returns false, so the
     * framework does not apply newValue a second time.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(getString(R.string.pref_key_wechat_clean_switch_state))) {
            boolean show = (Boolean) newValue;

            // The size and interval rows follow the switch and are disabled while it is off.
            if (isMiui12()) {
                mCleanAlertTimeValuePreference12.setEnabled(show);
                mCleanAlertSizeValuePreference12.setEnabled(show);
            } else {
                mCleanAlertSizeValuePreference.setEnabled(show);
                mCleanAlertTimeValuePreference.setEnabled(show);
            }
            CleanMasterStatHelper.recordStringPropertyEvent("wechat", "switch_state", String.valueOf(show ? 1 : 0));
            // Turning the switch off also makes CleanMasterSettings disable WeChat auto scan with
            // a 0 value; turning it on does not call it.
            if (!show) {
                CleanMasterSettings.getInstance(activity).setWechatAutoScan(false, 0L);
            }
            // Stored now, so the timed scan is scheduled or cancelled by the new state.
            mCleanAlertPreference.setChecked(show);
            AppTimedScanJobService.scheduleScanJob(activity);
            return true;
        } else if (preference.getKey().equals(getString(R.string.pref_key_wechat_timed_auto_scan_notify_size_dropdown))) {
            // setValue must run before getValueIndex, which reads the current value; otherwise the
            // position of the previous choice would be written. Example: picking the third label
            // gives index 2, which updateAlarmSize turns into M500.
            mCleanAlertSizeValuePreference12.setValue((String) newValue);
            updateAlarmSize(mCleanAlertSizeValuePreference12.getValueIndex());
        } else if (preference.getKey().equals(getString(R.string.pref_key_wechat_timed_auto_scan_interval_dropdown))) {
            mCleanAlertTimeValuePreference12.setValue((String) newValue);
            updateAlarmTime(mCleanAlertTimeValuePreference12.getValueIndex());
        } else if (preference.getKey().equals(getString(R.string.pref_key_app_clean_scan_engine_cn))) {
            mEngineValuePreference12.setValue((String) newValue);
            updateScanEngine(mEngineValuePreference12.getValueIndex());
        }

        return false;
    }

    /**
     * Only the older layout's text rows register this listener; each opens its dialog, and
     * returning false leaves the framework's own click handling to run.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals(getString(R.string.pref_key_wechat_timed_auto_scan_notify_size))) {
            showWechatAlarmSizeDialog();
        } else if (preference.getKey().equals(getString(R.string.pref_key_wechat_timed_auto_scan_interval))) {
            showWechatAlarmTimeDialog();
        } else if (preference.getKey().equals(getString(R.string.pref_key_app_clean_scan_engine_cn))) {
            showEngineSelectDialog();
        }

        return false;
    }

    /**
     * Preselects the stored size by position, or nothing (-1) if it is none of the four. Picking
     * an item sets the summary, writes the size and closes the dialog; the positive button is
     * labelled cancel and writes nothing.
     */
    private void showWechatAlarmSizeDialog() {
        AlertSize size = settings.getWechatTimedAutoScanNotifySize();
        int sel = -1;
        if (size == AlertSize.M100) {
            sel = 0;
        } else if (size == AlertSize.M300) {
            sel = 1;
        } else if (size == AlertSize.M500) {
            sel = 2;
        } else if (size == AlertSize.M1000) {
            sel = 3;
        }
        new AlertDialog.Builder(activity).
                setTitle(R.string.pref_timed_auto_scan_notify_title).
                setSingleChoiceItems(mCleanAlertSizeItems, sel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mCleanAlertSizeValuePreference.setSummary(mCleanAlertSizeItems[which]);
                        updateAlarmSize(which);
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.cancel, null).show();
    }

    /**
     * Positions 0 to 3 map to M100, M300, M500 and M1000, each written with asyncCommit, so the
     * stored value can lag briefly. Unlike updateAlarmTime, the scan job is not rescheduled.
     */
    private void updateAlarmSize(int index) {
        if (index == 0) {
            settings.edit().setWechatTimedAutoScanNotifySize(AlertSize.M100).asyncCommit();
        } else if (index == 1) {
            settings.edit().setWechatTimedAutoScanNotifySize(AlertSize.M300).asyncCommit();
        } else if (index == 2) {
            settings.edit().setWechatTimedAutoScanNotifySize(AlertSize.M500).asyncCommit();
        } else if (index == 3) {
            settings.edit().setWechatTimedAutoScanNotifySize(AlertSize.M1000).asyncCommit();
        }
        // The label at the same position is reported, not the enum.
        CleanMasterStatHelper.recordStringPropertyEvent("wechat", "alert_size", mCleanAlertSizeItems[index]);
    }

    /**
     * Same pattern as the size dialog, for the four intervals.
     */
    private void showWechatAlarmTimeDialog() {
        AlertInterval interval = settings.getWechatAutoScanTimeInterval();
        int sel = -1;
        if (interval == AlertInterval.DAILY) {
            sel = 0;
        } else if (interval == AlertInterval.THREE_DAYS) {
            sel = 1;
        } else if (interval == AlertInterval.SEVEN_DAYS) {
            sel = 2;
        } else if (interval == AlertInterval.FIFTH_DAYS) {
            sel = 3;
        }

        new AlertDialog.Builder(activity).
                setTitle(R.string.pref_timed_auto_scan_interval_title).
                setSingleChoiceItems(mCleanAlertTimeItems, sel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mCleanAlertTimeValuePreference.setSummary(mCleanAlertTimeItems[which]);
                        updateAlarmTime(which);
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.cancel, null).show();
    }

    private void updateAlarmTime(int index) {
        // Starts from the default interval, which is kept for any position outside 0 to 3.
        AlertInterval interval = AlertInterval.getDefault();
        if (index == 0) {
            interval = AlertInterval.DAILY;
        } else if (index == 1) {
            interval = AlertInterval.THREE_DAYS;
        } else if (index == 2) {
            interval = AlertInterval.SEVEN_DAYS;
        } else if (index == 3) {
            interval = AlertInterval.FIFTH_DAYS;
        }
        CleanMasterStatHelper.recordStringPropertyEvent("wechat", "alert_interval", String.valueOf(interval));
        settings.edit().setWechatAutoScanTimeInterval(interval).asyncCommit();
        // The interval is passed straight to the scheduler, so the schedule does not wait for the
        // asynchronous write.
        AppTimedScanJobService.scheduleScanJobWithInterval(activity, interval);
    }

    private void showEngineSelectDialog() {
        CleanEngine engine = settings.getAppCleanScanEngine();
        // Only BY_MI gets a check, at position 1; any other engine, BY_XIAOMI included, opens with
        // nothing checked.
        int checkedItem = engine == CleanEngine.BY_MI ? 1 : -1;
        new AlertDialog.Builder(activity).
                setTitle(R.string.app_clean_engine_title).
                setSingleChoiceItems(mEngineItems, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mEngineValuePreference.setSummary(mEngineItems[which]);
                        updateScanEngine(which);
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.cancel, null).show();
    }


    /**
     * Copies stored values into the widgets: the switch state, the enabling of the two rows, then
     * size and interval as drop-down value or summary. A size or interval outside the four cases
     * leaves its row as it was.
     */
    private void updateCleanAlertSettings() {
        boolean wechat = settings.isWechatTimedAutoScanEnable();
        mCleanAlertPreference.setChecked(wechat);

        if (isMiui12()) {
            mCleanAlertSizeValuePreference12.setEnabled(wechat);
            mCleanAlertTimeValuePreference12.setEnabled(wechat);
        } else {
            mCleanAlertSizeValuePreference.setEnabled(wechat);
            mCleanAlertTimeValuePreference.setEnabled(wechat);
        }

        AlertSize size = settings.getWechatTimedAutoScanNotifySize();
        switch (size) {
            case M100:
                if (isMiui12()) {
                    mCleanAlertSizeValuePreference12.setValue(mCleanAlertSizeItems[0]);
                } else {
                    mCleanAlertSizeValuePreference.setSummary(mCleanAlertSizeItems[0]);
                }
                break;
            case M300:
                if (isMiui12()) {
                    mCleanAlertSizeValuePreference12.setValue(mCleanAlertSizeItems[1]);
                } else {
                    mCleanAlertSizeValuePreference.setSummary(mCleanAlertSizeItems[1]);
                }
                break;
            case M500:
                if (isMiui12()) {
                    mCleanAlertSizeValuePreference12.setValue(mCleanAlertSizeItems[2]);
                } else {
                    mCleanAlertSizeValuePreference.setSummary(mCleanAlertSizeItems[2]);
                }
                break;
            case M1000:
                if (isMiui12()) {
                    mCleanAlertSizeValuePreference12.setValue(mCleanAlertSizeItems[3]);
                } else {
                    mCleanAlertSizeValuePreference.setSummary(mCleanAlertSizeItems[3]);
                }
                break;
            default:
                break;
        }

        AlertInterval interval = settings.getWechatAutoScanTimeInterval();
        switch (interval) {
            case DAILY:
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[0]);
                } else {
                    mCleanAlertTimeValuePreference.setSummary(mCleanAlertTimeItems[0]);
                }
                break;
            case THREE_DAYS:
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[1]);
                } else {
                    mCleanAlertTimeValuePreference.setSummary(mCleanAlertTimeItems[1]);
                }
                break;
            case SEVEN_DAYS:
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[2]);
                } else {
                    mCleanAlertTimeValuePreference.setSummary(mCleanAlertTimeItems[2]);
                }
                break;
            case FIFTH_DAYS:
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[3]);
                } else {
                    mCleanAlertTimeValuePreference.setSummary(mCleanAlertTimeItems[3]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only BY_MI changes the row; for any other engine the row keeps its current value or summary.
     */
    private void updateEngineSettings() {
        CleanEngine engine = settings.getAppCleanScanEngine();
        if (engine == CleanEngine.BY_MI) {
            if (isMiui12()) {
                mEngineValuePreference12.setValue(mEngineItems[1]);
            } else {
                mEngineValuePreference.setSummary(mEngineItems[1]);
            }
        }
    }

    /**
     * Index 1 stores BY_MI; every other index stores BY_XIAOMI.
     */
    private void updateScanEngine(int index) {
        settings.edit().setAppScanEngine(index == 1 ? CleanEngine.BY_MI : CleanEngine.BY_XIAOMI).asyncCommit();
    }


    /**
     * Reloads on every resume, so values changed while the screen was away are shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCleanAlertSettings();
        updateEngineSettings();
    }
}
