/*
 * Process-wide store for shortcut recall state. The item show count lives in an app-private
 * SharedPreferences file, while recall counts, times, limits and invalid or status flags are read
 * from and written to Settings.Secure through the application context. Boolean flags are written
 * as 1 or 0 and read as true only for 1. ShowCountEditor stages a show-count change and commits it
 * on a background I/O task, and RecallStats records count events tagged with a dialog or item name
 * and an action.
 */
package app.shortcut2;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;

import java.util.HashMap;

import app.cleanup.BackgroundTaskRunner;

public class CleanerSettings {
    private static CleanerSettings instance;
    private Context context;
    private SharedPreferences preferences;

    private CleanerSettings(Context context) {
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences("cleaner_settings", Context.MODE_PRIVATE);
    }

    /**
     * Later calls ignore their context argument.
     */
    public static CleanerSettings getInstance(Context context) {
        // The application context of the first caller is kept for all later calls.
        if (instance == null) {
            instance = new CleanerSettings(context);
        }
        return instance;
    }

    public ShowCountEditor newEditor() {
        return new ShowCountEditor();
    }

    public int getShortcutItemShowCount() {
        // Defaults to 0 when the key was never written.
        return preferences.getInt("shortcut_item_show_count", 0);
    }

    public int getRecallCount() {
        return Settings.Secure.getInt(context.getContentResolver(), "shortcut_recall_count", 0);
    }

    public long getRecallDialogShowTime() {
        return Settings.Secure.getLong(context.getContentResolver(), "shortcut_recall_dialog_show_time", 0);
    }

    public long getRecallInterval() {
        // The default of 604800000 ms is 7 days (7 × 24 × 3600 × 1000).
        return Settings.Secure.getLong(context.getContentResolver(), "shortcut_recall_interval", 604800000L);
    }

    public int getRecallMaxCount() {
        // Defaults to a maximum of 2 recall dialogs when the setting is absent.
        return Settings.Secure.getInt(context.getContentResolver(), "shortcut_recall_max_count", 2);
    }

    public boolean isMainShortcutRecallInvalid() {
        // Any stored value other than 1, including the default 0, reads as false.
        return Settings.Secure.getInt(context.getContentResolver(), "cleaner_main_shortcut_recall_invalid", 0) == 1;
    }

    public boolean isMainShortcutRecallEnabled() {
        return Settings.Secure.getInt(context.getContentResolver(), "cleaner_main_shortcut_recall_status", 0) == 1;
    }

    public boolean isShortcutRecallInvalid() {
        return Settings.Secure.getInt(context.getContentResolver(), "shortcut_recall_invalid", 0) == 1;
    }

    public void setDcShortcutRecallInvalid(boolean invalid) {
        // Kept under its own key, separate from the main and general invalid flags.
        Settings.Secure.putInt(context.getContentResolver(), "cleaner_dc_shortcut_recall_invalid", invalid ? 1 : 0);
    }

    public void setMainShortcutRecallInvalid(boolean invalid) {
        Settings.Secure.putInt(context.getContentResolver(), "cleaner_main_shortcut_recall_invalid", invalid ? 1 : 0);
    }

    public void setMainShortcutRecallStatus(boolean status) {
        Settings.Secure.putInt(context.getContentResolver(), "cleaner_main_shortcut_recall_status", status ? 1 : 0);
    }

    public void setShortcutRecallInvalid(boolean invalid) {
        Settings.Secure.putInt(context.getContentResolver(), "shortcut_recall_invalid", invalid ? 1 : 0);
    }

    public void setRecallCount(int count) {
        Settings.Secure.putInt(context.getContentResolver(), "shortcut_recall_count", count);
    }

    public void setRecallDialogShowTime(long time) {
        // Milliseconds as passed in; the dialog passes System.currentTimeMillis().
        Settings.Secure.putLong(context.getContentResolver(), "shortcut_recall_dialog_show_time", time);
    }

    /**
     * Each editor takes its own SharedPreferences.Editor when created, so separate editors commit
     * their changes separately.
     */
    public class ShowCountEditor {
        SharedPreferences.Editor editor = preferences.edit();

        public ShowCountEditor putShowCount(int count) {
            editor.putInt("shortcut_item_show_count", count);
            return this;
        }

        /**
         * Editor.commit() writes synchronously, so it is posted to the I/O runner to keep it off
         * the caller's thread; the new count is not visible through getShortcutItemShowCount until
         * that task has run.
         */
        public void commit() {
            BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }
    }

    /**
     * Each method sends one count event with a fresh map holding a single action entry; dialog
     * events use recall_dialog and item events use recall_item.
     */
    public abstract static class RecallStats {
        public static void statRecallDialogAdd() {
            HashMap hashMap = new HashMap();
            hashMap.put("action", "add");
            CleanMasterStatHelper.recordCountEvent("cleaner", "recall_dialog", hashMap);
        }

        public static void statRecallDialogCancel() {
            HashMap hashMap = new HashMap();
            hashMap.put("action", "cancel");
            CleanMasterStatHelper.recordCountEvent("cleaner", "recall_dialog", hashMap);
        }

        public static void statRecallDialogShow() {
            HashMap hashMap = new HashMap();
            hashMap.put("action", "show");
            CleanMasterStatHelper.recordCountEvent("cleaner", "recall_dialog", hashMap);
        }

        public static void statRecallItemCancel() {
            HashMap hashMap = new HashMap();
            hashMap.put("action", "cancel");
            CleanMasterStatHelper.recordCountEvent("cleaner", "recall_item", hashMap);
        }

        public static void statRecallItemCreate() {
            HashMap hashMap = new HashMap();
            hashMap.put("action", "create");
            CleanMasterStatHelper.recordCountEvent("cleaner", "recall_item", hashMap);
        }

        public static void statRecallItemShow() {
            HashMap hashMap = new HashMap();
            hashMap.put("action", "show");
            CleanMasterStatHelper.recordCountEvent("cleaner", "recall_item", hashMap);
        }
    }
}
