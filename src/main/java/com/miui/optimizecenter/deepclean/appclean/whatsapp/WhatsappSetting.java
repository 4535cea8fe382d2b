/*
 * Reads and writes the WhatsApp cleaner's settings in the app's default SharedPreferences. These
 * cover the alert switches, the auto scan interval and size threshold, the last auto scan time,
 * the recommendation and shortcut flags, and a first-visit flag. One process-wide instance is
 * created on the first getInstance call, and each getter returns the stored value or a fixed
 * default. Writes go through WaSettingEditor, whose setters only stage values and return the
 * editor for chaining; nothing is stored until commit or asyncCommit runs.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import alert.AlertInterval;
import alert.AlertSize;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.cleanup.BackgroundTaskRunner;

public class WhatsappSetting {
    private static WhatsappSetting instance = null;
    private static final String KEY_WHATSAPP_LAST_AUTO_SCAN_TIME = "whatsapp_last_auto_scan_time";
    private static String KEY_WHATSAPP_SETTING_ALERT_SIZE = "key_whatsapp_setting_alert_size";
    private static String KEY_WHATSAPP_SETTING_ALERT_SWITCH = "key_whatsapp_setting_alert_switch";
    private static String KEY_WHATSAPP_SETTING_ALERT_SWITCH_NEW = "key_whatsapp_setting_alert_switch_new";
    private static String KEY_WHATSAPP_SETTING_ALERT_TIME = "key_whatsapp_setting_alert_time";
    private static String KEY_WHATSAPP_SETTING_OTHER_RECONMMEND = "key_whatsapp_setting_other_reconmmend";
    private static String KEY_WHATSAPP_SETTING_OTHER_SHORTCUT = "key_whatsapp_setting_other_shortcut";
    /**
     * Stored true means the shortcut prompt may still be shown; the flag reads as true when it was
     * never written.
     */
    private static final String KEY_WHATSAPP_SHORTCUT_DIALOG_HINT = "whatsapp_shortcut_dialog_hint";

    private static String IS_FIRST_ENTER_WA_SETTING = "is_first_enter_whatsapp_setting";

    /**
     * Set once, from the first context passed to getInstance.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Wraps one SharedPreferences.Editor created with this object, so each editor() call stages
     * its own batch.
     */
    public class WaSettingEditor {
        private SharedPreferences.Editor editor = WhatsappSetting.this.sharedPreferences.edit();

        /**
         * Commits on the shared IO background thread, so a caller such as a dialog click handler
         * does not wait for the disk write; the result is not reported back.
         */
        public void asyncCommit() {
            BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {

                @Override
                public void run() {
                    editor.commit();
                }
            });
        }

        /**
         * Writes synchronously and returns whether the commit succeeded.
         */
        public boolean commit() {
            return editor.commit();
        }

        public WaSettingEditor setAutoAlertEnabled(boolean enabled) {
            editor.putBoolean(KEY_WHATSAPP_SETTING_ALERT_SWITCH, enabled);
            return this;
        }

        public WaSettingEditor setAutoAlertEnabledNew(boolean enabled) {
            editor.putBoolean(KEY_WHATSAPP_SETTING_ALERT_SWITCH_NEW, enabled);
            return this;
        }

        public WaSettingEditor setIsFirstWASetting(boolean isFirst) {
            editor.putBoolean(IS_FIRST_ENTER_WA_SETTING, isFirst);
            return this;
        }

        public WaSettingEditor setLastAutoScanTime(long lastScanTime) {
            editor.putLong(KEY_WHATSAPP_LAST_AUTO_SCAN_TIME, lastScanTime);
            return this;
        }

        public WaSettingEditor setRecommendSetting(boolean enabled) {
            editor.putBoolean(KEY_WHATSAPP_SETTING_OTHER_RECONMMEND, enabled);
            return this;
        }

        public WaSettingEditor setShortcutDialogEnabled(boolean enabled) {
            editor.putBoolean(KEY_WHATSAPP_SHORTCUT_DIALOG_HINT, enabled);
            return this;
        }

        public WaSettingEditor setShortcutEnabled(boolean enabled) {
            editor.putBoolean(KEY_WHATSAPP_SETTING_OTHER_SHORTCUT, enabled);
            return this;
        }

        /**
         * Stores the interval's int value; getTimedAutoScanInterval converts it back with
         * fromValue.
         */
        public WaSettingEditor setTimedAutoScanInterval(AlertInterval alertInterval) {
            editor.putInt(KEY_WHATSAPP_SETTING_ALERT_TIME, alertInterval.getValue());
            return this;
        }

        /**
         * Stores the size as a long, which getTimedAutoScanNotifySize reads back.
         */
        public WaSettingEditor setTimedAutoScanNotifySize(AlertSize alertSize) {
            editor.putLong(KEY_WHATSAPP_SETTING_ALERT_SIZE, alertSize.getSize());
            return this;
        }
    }

    private WhatsappSetting(Context context) {
        if (sharedPreferences == null) {
            this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * The first call creates the instance from its context; later calls return that instance and
     * ignore their context.
     */
    public static synchronized WhatsappSetting getInstance(Context context) {
        WhatsappSetting whatsappSetting;
        synchronized (WhatsappSetting.class) {
            if (instance == null) {
                instance = new WhatsappSetting(context);
            }
            whatsappSetting = instance;
        }
        return whatsappSetting;
    }

    public WaSettingEditor editor() {
        return new WaSettingEditor();
    }

    /**
     * Returns 0 when no scan time was ever stored.
     */
    public long getLastAutoScanTime() {
        return sharedPreferences.getLong(KEY_WHATSAPP_LAST_AUTO_SCAN_TIME, 0);
    }

    /**
     * Without a stored value, the default interval's value is read and converted back.
     */
    public AlertInterval getTimedAutoScanInterval() {
        int defaultValue = AlertInterval.getDefault().getValue();
        return AlertInterval.fromValue(
                sharedPreferences.getInt(KEY_WHATSAPP_SETTING_ALERT_TIME, defaultValue));
    }

    /**
     * Passes the stored size, or 0 when absent, to AlertSize.of together with the minimum and
     * maximum sizes.
     */
    public AlertSize getTimedAutoScanNotifySize() {
        long defaultValue = 0L;
        return AlertSize.of(AlertSize.minSize(),
                sharedPreferences.getLong(
                        KEY_WHATSAPP_SETTING_ALERT_SIZE, defaultValue), AlertSize.maxSize());
    }

    public boolean isAutoAlertEnabled() {
        return sharedPreferences.getBoolean(KEY_WHATSAPP_SETTING_ALERT_SWITCH, false);
    }

    public boolean isAutoAlertEnabledNew() {
        return sharedPreferences.getBoolean(KEY_WHATSAPP_SETTING_ALERT_SWITCH_NEW, false);
    }

    /**
     * These three report whether the key has ever been written, which a getter cannot tell apart
     * from its default.
     */
    public Boolean isContainTimedAutoScanInterval() {
        return sharedPreferences.contains(KEY_WHATSAPP_SETTING_ALERT_TIME);
    }

    public Boolean isContainTimedAutoScanKey() {
        return sharedPreferences.contains(KEY_WHATSAPP_SETTING_ALERT_SWITCH);
    }

    public Boolean isContainTimedAutoScanNotifySize() {
        return sharedPreferences.contains(KEY_WHATSAPP_SETTING_ALERT_SIZE);
    }

    /**
     * When unset, the first visit, recommendation and shortcut prompt read true, while the alert
     * switches and the shortcut read false.
     */
    public boolean isFirstEnterCleanSetting() {
        return sharedPreferences.getBoolean(IS_FIRST_ENTER_WA_SETTING, true);
    }

    public boolean isRecommendEnabled() {
        return sharedPreferences.getBoolean(KEY_WHATSAPP_SETTING_OTHER_RECONMMEND, true);
    }

    public boolean isShortcutDialogEnabled() {
        return sharedPreferences.getBoolean(KEY_WHATSAPP_SHORTCUT_DIALOG_HINT, true);
    }

    public boolean isShortcutEnabled() {
        return sharedPreferences.getBoolean(KEY_WHATSAPP_SETTING_OTHER_SHORTCUT, false);
    }
}
