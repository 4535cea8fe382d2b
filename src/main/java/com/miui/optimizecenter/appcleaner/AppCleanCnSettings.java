/*
 * Stores and reads the app cleaner's preferences in the default SharedPreferences: the WeChat
 * timed scan switch, interval, size threshold and last scan time, a WhatsApp alert interval, and
 * the chosen scan engine. One shared instance is built from the application context. Reads go
 * straight to the preferences, while writes are staged in an AppCleanSettingsEditor from edit()
 * and become visible only after commit() or asyncCommit() runs. Several getters first read a key
 * resolved from string resources and fall back to a fixed legacy key when that read throws.
 */
package com.miui.optimizecenter.appcleaner;

import alert.AlertInterval;
import alert.AlertSize;
import app.engine.CleanEngine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.R;

import app.cleanup.BackgroundTaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppCleanCnSettings {
    private Context context;
    private SharedPreferences mSharedPreferences;
    private static final String PREF_KEY_WECHAT_LAST_AUTO_SCAN_TIME = "key_wechat_last_auto_scan_time";
    /**
     * Legacy literal keys, read only from the catch branches of the getters below when reading the
     * primary key throws.
     */
    private static String PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL1 = "wechat_auto_scan_time_interval";
    private static String PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE1 = "wechat_auto_scan_size";
    private static String KEY_WHATSAPP_SETTING_ALERT_TIME = "key_whatsapp_setting_alert_time";

    private static AppCleanCnSettings instance = null;
    /**
     * Resolved from string resources in the constructor; the settings fragment finds its switch
     * checkbox with the same resource, so both share the switch key.
     */
    private String PREF_KEY_WECHAT_CLEAN_SWITCH_STATE;
    private String PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL;
    private String PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE;
    /**
     * Holds CleanEngine.getValue() as an int; -1 is the read default meaning nothing has been
     * chosen.
     */
    private static final String PREF_KEY_APP_CLEAN_SCAN_ENGINE = "key_app_clean_current_engine";
    private static final String PREF_KEY_APP_CLEAN_USABLE_ENGINE_LIST = "key_app_clean_usable_engine_list";
    private static final String TAG = "WASettingsFragment";

    /**
     * Lazily creates the single instance; the context passed on later calls is ignored, and only
     * the application context of the first one is kept.
     */
    public static AppCleanCnSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppCleanCnSettings(context);
        }
        return instance;
    }

    private AppCleanCnSettings(Context context) {
        this.context = context.getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        PREF_KEY_WECHAT_CLEAN_SWITCH_STATE = context.getString(R.string.pref_key_wechat_clean_switch_state);
        PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE = context.getString(R.string.pref_key_wechat_timed_auto_scan_notify_size);
        PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL = context.getString(R.string.pref_key_wechat_timed_auto_scan_interval);
    }


    public AppCleanSettingsEditor edit() {
        return new AppCleanSettingsEditor();
    }

    /**
     * Parses the usable engine list, stored as a JSON array of strings. Only "mi" entries count,
     * each adding BY_MI, so ["mi","x"] gives [BY_MI]. If the text fails to parse, the stack trace
     * is printed and the list stays empty, and an empty result becomes [BY_XIAOMI, BY_MI].
     */
    @NonNull
    private List<CleanEngine> getAppCleanEngineSettingsCn() {
        String jsonStr = mSharedPreferences.getString(PREF_KEY_APP_CLEAN_USABLE_ENGINE_LIST, "");
        List<CleanEngine> engineList = new ArrayList<CleanEngine>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                String temp = array.getString(i);
                if ("mi".equals(temp)) {
                    engineList.add(CleanEngine.BY_MI);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (engineList.size() == 0) {// fall back to both engines
            engineList.add(CleanEngine.BY_XIAOMI);
            engineList.add(CleanEngine.BY_MI);
        }
        return engineList;
    }

    /**
     * Returns the stored engine only when it is in the usable list, otherwise BY_XIAOMI; with no
     * stored value (-1) the lookup is skipped. Example: a stored BY_XIAOMI with a list of ["mi"]
     * is rejected, and the fallback gives BY_XIAOMI again.
     */
    public CleanEngine getAppCleanScanEngine() {
        CleanEngine engine = null;
        int val = mSharedPreferences.getInt(PREF_KEY_APP_CLEAN_SCAN_ENGINE, -1);
        if (val != -1) {
            engine = CleanEngine.fromValue(val);
            if (!getAppCleanUsableEngineList().contains(engine)) {
                engine = null;
            }
        }
        return engine != null ? engine : CleanEngine.BY_XIAOMI;
    }

    public List<CleanEngine> getAppCleanUsableEngineList() {
        return getAppCleanEngineSettingsCn();
    }

    /**
     * Each edit() call gets a fresh editor; setters only stage values and return this for
     * chaining, and nothing is saved until commit or asyncCommit.
     */
    public class AppCleanSettingsEditor {
        private SharedPreferences.Editor mEditor;

        public AppCleanSettingsEditor() {
            mEditor = getSharedPreferences(AppCleanCnSettings.this).edit();
        }

        public boolean commit() {
            return mEditor.commit();
        }

        /**
         * Runs commit on the shared IO runner and drops its result, so a read made right after
         * this call can still see the old values.
         */
        public void asyncCommit() {
            BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                public void run() {
                    mEditor.commit();
                }
            });
        }

        public AppCleanSettingsEditor setAppScanEngine(CleanEngine engine) {
            mEditor.putInt(PREF_KEY_APP_CLEAN_SCAN_ENGINE, engine.getValue());
            return this;
        }

        public AppCleanSettingsEditor setWechatLastAutoScanTime(long lastScanTime) {
            mEditor.putLong(PREF_KEY_WECHAT_LAST_AUTO_SCAN_TIME, lastScanTime);
            return this;
        }

        public AppCleanSettingsEditor setWechatAutoScanTimeInterval(AlertInterval interval) {
            mEditor.putInt(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL, interval.getValue());
            return this;
        }

        /**
         * Stored as a long; getWechatTimedAutoScanNotifySize reads it back with getLong, so both
         * must keep the same type.
         */
        public AppCleanSettingsEditor setWechatTimedAutoScanNotifySize(AlertSize size) {
            mEditor.putLong(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE, size.getValue());
            return this;
        }
    }


    /**
     * Reads the resource-keyed interval with AlertInterval.getDefault() as default; if that read
     * throws, the legacy key is read with the same default before AlertInterval.fromValue converts
     * it.
     */
    public AlertInterval getWechatAutoScanTimeInterval() {
        int itemFromValue = AlertInterval.getDefault().getValue();
        try {
            itemFromValue = mSharedPreferences.getInt(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL, itemFromValue);
        } catch (Exception e) {
            itemFromValue = mSharedPreferences.getInt(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL1, itemFromValue);
        }
        return AlertInterval.fromValue(itemFromValue);
    }


    public long getWechatLastAutoScanTime() {
        return mSharedPreferences.getLong(
                PREF_KEY_WECHAT_LAST_AUTO_SCAN_TIME, 0L);
    }

    /**
     * Reads the size with 0 as default, falling back to the legacy key if the read throws, then
     * lets AlertSize.fromValue pick among all sizes with AlertSize.getDefault() as its fallback
     * argument.
     */
    public AlertSize getWechatTimedAutoScanNotifySize() {
        long itemFromValue = 0;
        try {
            itemFromValue = mSharedPreferences.getLong(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE, 0L);
        } catch (Exception e) {
            itemFromValue = mSharedPreferences.getLong(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE1, 0L);
        }
        return AlertSize.fromValue(
                AlertSize.getValues(),
                itemFromValue,
                AlertSize.getDefault());
    }

    /**
     * Defaults to true, so the timed scan counts as on until the switch is first stored.
     */
    public boolean isWechatTimedAutoScanEnable() {
        return this.mSharedPreferences.getBoolean(
                PREF_KEY_WECHAT_CLEAN_SWITCH_STATE, true);
    }

    static SharedPreferences getSharedPreferences(AppCleanCnSettings instance) {
        return instance.mSharedPreferences;
    }

    static String getWechatTimedAutoScanIntervalKey(AppCleanCnSettings instance) {
        return instance.PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL;
    }

    static String getWechatTimedAutoScanNotifySizeKey(AppCleanCnSettings instance) {
        return instance.PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE;
    }

    /**
     * Same as getWechatAutoScanTimeInterval but keyed by the WhatsApp alert key; when that read
     * throws it falls back to the WeChat legacy interval key, and the value read is logged.
     */
    public AlertInterval getWhatsAppAutoScanTimeInterval() {
        int itemFromValue = AlertInterval.getDefault().getValue();
        try {
            itemFromValue = mSharedPreferences.getInt(KEY_WHATSAPP_SETTING_ALERT_TIME, itemFromValue);
        } catch (Exception e) {
            itemFromValue = mSharedPreferences.getInt(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL1, itemFromValue);
        }
        Log.d(TAG, "pref" + itemFromValue);
        return AlertInterval.fromValue(itemFromValue);
    }
}
