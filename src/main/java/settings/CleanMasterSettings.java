/*
 * Holds the cleaner's persistent settings and counters, all read straight from the app's default
 * SharedPreferences on every call, so this object caches no values of its own. Single-key setters
 * write their change and apply it at once. edit() returns an Editor that collects several changes
 * until apply or commit is called. Both paths share the same keys, so a value set through either
 * is seen by every getter; for example, setLastScanTime and Editor.setScanTime both write the scan
 * time. The engine choice is stored as an enum name and the engine list as a JSON array string,
 * and both are turned back into engines by engineOf.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import alert.AlertInterval;
import alert.AlertSize;
import app.engine.CleanEngine;

/**
 * The cleaner's own settings and the figures it remembers between runs: the junk reminder
 * (interval, size, pending alert), the last scan totals, the cleaned size, the engine choice
 * and the cloud switches. Everything lives in the app's default preferences, the same file the
 * settings screen writes.
 */
public class CleanMasterSettings {
    /**
     * Preference keys. Renaming one strands any value stored under the old string, and the getter
     * then falls back to its default.
     */
    private static final String KEY_ALERT_INTERVAL = "key_clean_alert_interval";
    /**
     * Written in the same batch as KEY_ALERT_INTERVAL by Editor.setAlertInterval, which stores its
     * userSet argument here.
     */
    private static final String KEY_ALERT_INTERVAL_SET = "key_clean_alert_interval_set";
    private static final String KEY_ALERT_SIZE = "key_clean_alert_size";
    private static final String KEY_ALERT_COUNT = "key_clean_alert_count";
    private static final String KEY_ALERT_ENABLED = "key_clean_alert_enabled";
    private static final String KEY_REMIND_ENABLED = "key_clean_remind_enabled";
    private static final String KEY_GARBAGE_ALERT = "key_garbage_alert_state";
    private static final String KEY_GARBAGE_ALERT_SIZE = "key_garbage_alert_size";
    /**
     * The pending flag and its size are written together by setGarbageAlertPending, while
     * Editor.setCleanAlertPending changes only the flag and leaves the stored size as it was.
     */
    private static final String KEY_ALERT_PENDING = "key_clean_alert_pending";
    private static final String KEY_ALERT_PENDING_SIZE = "key_clean_alert_pending_size";
    private static final String KEY_TIMED_SCAN_ENABLED = "key_timed_auto_scan_enabled";
    private static final String KEY_TIMED_SCAN_ALERT = "key_timed_scan_alert";
    private static final String KEY_TIMED_SCAN_ALERT_SIZE = "key_timed_scan_alert_size";
    private static final String KEY_AUTO_CLEAN = "key_auto_clean_enabled";
    private static final String KEY_SCAN_TIME = "key_last_scan_time";
    private static final String KEY_CLEANUP_NOTIFY_TIME = "key_last_cleanup_notify_time";
    private static final String KEY_UPDATE_TIME = "key_last_update_time";
    private static final String KEY_CLEANED_SIZE = "key_cleaned_size";
    private static final String KEY_GARBAGE_SIZE = "key_last_garbage_size";
    private static final String KEY_CACHE_SIZE = "key_last_cache_size";
    private static final String KEY_APP_CACHE_SIZE = "key_last_app_cache_size";
    private static final String KEY_RESIDUAL_SIZE = "key_last_residual_size";
    private static final String KEY_JUNK_FILE_SIZE = "key_last_junk_file_size";
    private static final String KEY_OBSOLETE_SIZE = "key_last_obsolete_size";
    /**
     * Stored with putInt by both setLastStaleFileCount and Editor.setStaleFileCount; reading this
     * key as another type would throw ClassCastException.
     */
    private static final String KEY_STALE_FILE_COUNT = "key_last_stale_file_count";
    /**
     * Stored and read as a long, unlike the stale-file count above.
     */
    private static final String KEY_ITEM_COUNT = "key_last_item_count";
    private static final String KEY_CN_SIZE_THRESHOLD = "key_cn_floating_threshold";
    private static final String KEY_GLOBAL_SIZE_THRESHOLD = "key_global_floating_threshold";
    private static final String KEY_DEFAULT_ENGINE = "key_default_engine";
    /**
     * Holds a raw JSON array string that is parsed only when getEngineList reads it.
     */
    private static final String KEY_ENGINE_LIST = "key_engine_list";
    private static final String KEY_NOTIFICATION_STATUS = "key_notification_status";
    private static final String KEY_STATUS_ICON = "key_status_icon_enabled";
    private static final String KEY_POWER_ACCELERATION = "key_power_acceleration_enabled";
    private static final String KEY_SCAN_RAM = "key_scan_memory_enabled";
    private static final String KEY_CLOUD_SCAN = "key_cloud_scan_enabled";
    private static final String KEY_DB_AUTO_UPDATE = "key_db_auto_update_enabled";
    private static final String KEY_CLEANER_INIT_DONE = "key_cleaner_init_done";
    private static final String KEY_WHATSAPP_CLEAN_ON = "key_whatsapp_clean_shortcut_on";
    private static final String KEY_MAIN_CLEAN_ON = "key_main_clean_shortcut_on";
    private static final String KEY_WHATSAPP_ALERT = "key_whatsapp_trash_alert";
    private static final String KEY_WHATSAPP_ALERT_SIZE = "key_whatsapp_trash_alert_size";
    private static final String KEY_WECHAT_ALERT = "key_wechat_trash_alert";
    private static final String KEY_WECHAT_ALERT_SIZE = "key_wechat_trash_alert_size";
    private static final String KEY_GUIDE_TIME = "key_guide_time";
    private static final String KEY_INSTALLED_APP_PROMPT_TIME = "key_installed_app_prompt_time";
    private static final String KEY_INSTALLED_APP_CHECK_TIME = "key_installed_app_check_time";
    private static final String KEY_UNREAD_COUNT = "key_unread_count";
    private static final String KEY_VIDEO_VALUE = "key_video_value";
    private static final String KEY_REMOVE_CLOUD_IMAGE = "key_remove_cloud_image";
    private static final String KEY_DELETE_CONFIRM = "key_delete_confirm_enabled";
    private static final String KEY_SELECT_CONFIRM = "key_select_all_confirm_enabled";

    /** Total storage, in units of 10^9 bytes, above which an ongoing reminder floats. */
    private static final int DEFAULT_FLOATING_THRESHOLD = 64;

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance that
     * another thread published.
     */
    private static volatile CleanMasterSettings sInstance;
    /**
     * The only state the object holds; every getter and setter goes through it.
     */
    private final SharedPreferences prefs;

    private CleanMasterSettings(Context context) {
        // The application context keeps the process-wide singleton from holding on to an activity.
        // The passed context is used only when getApplicationContext returns null.
        Context app = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(app != null ? app : context);
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, and the check inside the
     * lock stops two threads racing on the first call from each creating an instance. The context
     * only matters on the very first call.
     */
    public static CleanMasterSettings getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CleanMasterSettings.class) {
                if (sInstance == null) {
                    sInstance = new CleanMasterSettings(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * get, from and getPrefs all return the same singleton as getInstance.
     */
    public static CleanMasterSettings get(Context context) {
        return getInstance(context);
    }

    public static CleanMasterSettings from(Context context) {
        return getInstance(context);
    }

    public static CleanMasterSettings getPrefs(Context context) {
        return getInstance(context);
    }

    /**
     * Each call starts a fresh batch, and nothing in it is stored until apply or commit is called
     * on the returned Editor.
     */
    public Editor edit() {
        return new Editor(prefs.edit());
    }

    /** The values are read from preferences on every call; nothing to reload. */
    public void load() {
    }

    // ---- junk reminder ----

    public AlertInterval getAlertInterval() {
        // The interval is stored as its int value and mapped back through AlertInterval.fromValue.
        // When the key is unset, the default interval's own value is read instead.
        return AlertInterval.fromValue(prefs.getInt(KEY_ALERT_INTERVAL, AlertInterval.getDefault().getValue()));
    }

    /** True once the interval was chosen (by the user or by the automatic switch to daily). */
    public boolean isAutoConfigTimeSet() {
        return prefs.getBoolean(KEY_ALERT_INTERVAL_SET, false);
    }

    public AlertSize getAlertSize() {
        // The reminder size is stored as a byte count and looked up again among AlertSize.all().
        // The default size is both the fallback byte count when the key is unset and the third
        // argument to the lookup.
        return AlertSize.fromValue(AlertSize.all(), prefs.getLong(KEY_ALERT_SIZE, AlertSize.getDefault().getBytes()),
                AlertSize.getDefault());
    }

    /** Reminders posted since the user last acted on one. */
    public int getAlertCount() {
        return prefs.getInt(KEY_ALERT_COUNT, 0);
    }

    public void setAlertCount(int count) {
        // apply updates the in-memory value at once, so the next getAlertCount sees the new count,
        // and the write to disk happens in the background.
        prefs.edit().putInt(KEY_ALERT_COUNT, count).apply();
    }

    public boolean isAlertEnabled() {
        // Defaults to true, so reminders stay on until something stores false.
        return prefs.getBoolean(KEY_ALERT_ENABLED, true);
    }

    public boolean isCleanAlertEnabled() {
        return isAlertEnabled();
    }

    /**
     * The junk reminder may be posted: automatic scan and reminders on, notifications allowed by
     * the cloud.
     */
    public boolean shouldNotifyGarbage() {
        // All five conditions must hold. The three switches default to true, so on a fresh install
        // only an alert size of NEVER blocks the reminder. For example, with every switch on but
        // NEVER chosen, the result is false.
        return isAutoScanEnabled() && isAlertEnabled() && prefs.getBoolean(KEY_REMIND_ENABLED, true)
                && prefs.getBoolean(KEY_NOTIFICATION_STATUS, true) && getAlertSize() != AlertSize.NEVER;
    }

    /** The user's size reminder setting ("never remind" turns it off). */
    public boolean isSizeAlertEnabled() {
        return prefs.getBoolean(KEY_REMIND_ENABLED, true);
    }

    public long getGarbageAlertSize() {
        // Returns 0 when no alert size has been stored.
        return prefs.getLong(KEY_GARBAGE_ALERT_SIZE, 0L);
    }

    public void setGarbageAlertState(boolean alert, long size) {
        // The flag and its size go into one edit, so they change together.
        prefs.edit().putBoolean(KEY_GARBAGE_ALERT, alert).putLong(KEY_GARBAGE_ALERT_SIZE, size).apply();
    }

    /** Whether the last timed scan found more junk than the reminder size. */
    public boolean isPending() {
        // Defaults to false, with no pending alert, until setGarbageAlertPending stores one.
        return prefs.getBoolean(KEY_ALERT_PENDING, false);
    }

    public long getPendingSize() {
        return prefs.getLong(KEY_ALERT_PENDING_SIZE, 0L);
    }

    public void setGarbageAlertPending(boolean pending, long size) {
        prefs.edit().putBoolean(KEY_ALERT_PENDING, pending).putLong(KEY_ALERT_PENDING_SIZE, size).apply();
    }

    public boolean isAutoScanEnabled() {
        // The timed scan is on unless it has been turned off; it is one of the conditions in
        // shouldNotifyGarbage.
        return prefs.getBoolean(KEY_TIMED_SCAN_ENABLED, true);
    }

    /** The timed scan's own alert state and size. */
    public void setTimedScan(boolean alert, long size) {
        // These keys are separate from the pending pair, so setting one never changes the other.
        prefs.edit().putBoolean(KEY_TIMED_SCAN_ALERT, alert).putLong(KEY_TIMED_SCAN_ALERT_SIZE, size).apply();
    }

    public boolean isAutoCleanEnabled() {
        // Defaults to false, so automatic cleaning must be turned on explicitly.
        return prefs.getBoolean(KEY_AUTO_CLEAN, false);
    }

    public long getLastCleanupNotifyTime() {
        // 0 means no cleanup notice time has been stored.
        return prefs.getLong(KEY_CLEANUP_NOTIFY_TIME, 0L);
    }

    public int getFloatingThreshold() {
        // Two separate thresholds share the default of 64 until Editor.setCnSizeThreshold or
        // Editor.setGlobalSizeThreshold stores a value.
        return prefs.getInt(KEY_CN_SIZE_THRESHOLD, DEFAULT_FLOATING_THRESHOLD);
    }

    public int getIntlFloatingThreshold() {
        return prefs.getInt(KEY_GLOBAL_SIZE_THRESHOLD, DEFAULT_FLOATING_THRESHOLD);
    }

    // ---- scan totals ----

    public long getLastScanTime() {
        // 0 means no scan time has been stored.
        return prefs.getLong(KEY_SCAN_TIME, 0L);
    }

    public void setLastScanTime(long time) {
        prefs.edit().putLong(KEY_SCAN_TIME, time).apply();
    }

    /**
     * The total stored by setCleanedSize, or 0 when none has been stored.
     */
    public long getCleanedSize() {
        return prefs.getLong(KEY_CLEANED_SIZE, 0L);
    }

    public void setCleanedSize(long size) {
        prefs.edit().putLong(KEY_CLEANED_SIZE, size).apply();
    }

    /**
     * Each "last" total below returns 0 when unset, and each setter writes and applies just its
     * own key.
     */
    public long getLastGarbageSize() {
        return prefs.getLong(KEY_GARBAGE_SIZE, 0L);
    }

    public void setLastGarbageSize(long size) {
        prefs.edit().putLong(KEY_GARBAGE_SIZE, size).apply();
    }

    public long getLastCacheSize() {
        return prefs.getLong(KEY_CACHE_SIZE, 0L);
    }

    public void setLastCacheSize(long size) {
        prefs.edit().putLong(KEY_CACHE_SIZE, size).apply();
    }

    public long getLastAppCacheSize() {
        return prefs.getLong(KEY_APP_CACHE_SIZE, 0L);
    }

    public void setLastAppCacheSize(long size) {
        prefs.edit().putLong(KEY_APP_CACHE_SIZE, size).apply();
    }

    public long getLastResidualSize() {
        return prefs.getLong(KEY_RESIDUAL_SIZE, 0L);
    }

    public void setLastResidualSize(long size) {
        prefs.edit().putLong(KEY_RESIDUAL_SIZE, size).apply();
    }

    public long getLastJunkFileSize() {
        return prefs.getLong(KEY_JUNK_FILE_SIZE, 0L);
    }

    public void setLastJunkFileSize(long size) {
        prefs.edit().putLong(KEY_JUNK_FILE_SIZE, size).apply();
    }

    public long getLastObsoleteSize() {
        return prefs.getLong(KEY_OBSOLETE_SIZE, 0L);
    }

    public void setLastObsoleteSize(long size) {
        prefs.edit().putLong(KEY_OBSOLETE_SIZE, size).apply();
    }

    /**
     * Read as an int to match how both setters store it.
     */
    public int getLastStaleFileCount() {
        return prefs.getInt(KEY_STALE_FILE_COUNT, 0);
    }

    public void setLastStaleFileCount(int count) {
        prefs.edit().putInt(KEY_STALE_FILE_COUNT, count).apply();
    }

    /**
     * Read as a long to match setLastItemCount.
     */
    public long getLastItemCount() {
        return prefs.getLong(KEY_ITEM_COUNT, 0L);
    }

    public void setLastItemCount(long count) {
        prefs.edit().putLong(KEY_ITEM_COUNT, count).apply();
    }

    // ---- engines and cleanup database ----

    public CleanEngine getScanEngine() {
        // The stored enum name is resolved by engineOf. A missing, empty or unmatched name yields
        // the fallback engine given here.
        return engineOf(prefs.getString(KEY_DEFAULT_ENGINE, null), CleanEngine.BY_TENCENT);
    }

    public CleanEngine getCurrentEngine() {
        // The same engine as getScanEngine.
        return getScanEngine();
    }

    /** The engines the cloud lists as usable; the default engine alone when it lists none. */
    public List<CleanEngine> getEngineList() {
        // The result is always a new list, so callers may change it without touching stored data.
        List<CleanEngine> list = new ArrayList<>();
        String stored = prefs.getString(KEY_ENGINE_LIST, null);
        // A missing or empty string skips parsing and goes straight to the single-engine fallback.
        if (!TextUtils.isEmpty(stored)) {
            try {
                // The JSONArray constructor throws for text that is not a JSON array, and the
                // catch below absorbs that.
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    // optString gives an empty string for a missing entry, and engineOf then
                    // returns null, so the entry is skipped. Unknown names also come back null.
                    CleanEngine engine = engineOf(array.optString(i), null);
                    // Duplicates are dropped and the first occurrence keeps its place, so two
                    // entries naming the same engine, once by short name and once by enum name,
                    // give one element.
                    if (engine != null && !list.contains(engine)) {
                        list.add(engine);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The list is never empty: when nothing usable was stored or parsed, it holds the current
        // scan engine.
        if (list.isEmpty()) {
            list.add(getScanEngine());
        }
        return list;
    }

    /** Engine by enum name ("BY_XIAOMI") or by the cloud's short name ("xiaomi"). */
    private static CleanEngine engineOf(String name, CleanEngine def) {
        // A null or empty name returns def without scanning the enum.
        if (TextUtils.isEmpty(name)) {
            return def;
        }
        for (CleanEngine engine : CleanEngine.values()) {
            // Matching ignores case and accepts either the full constant name or the name with
            // "BY_" added in front. For example, both "foo" and "by_foo" match a constant BY_FOO.
            if (engine.name().equalsIgnoreCase(name) || engine.name().equalsIgnoreCase("BY_" + name)) {
                return engine;
            }
        }
        // The first match in declaration order wins, and no match returns def.
        return def;
    }

    public long getLastUpdateTime() {
        return prefs.getLong(KEY_UPDATE_TIME, 0L);
    }

    public boolean isDbUpdateEnabled() {
        // Database auto-update defaults to on; isAutoUpdateEnabled reports the same value.
        return prefs.getBoolean(KEY_DB_AUTO_UPDATE, true);
    }

    public boolean isAutoUpdateEnabled() {
        return isDbUpdateEnabled();
    }

    public boolean isCloudScanEnabled() {
        // Cloud scan defaults to on.
        return prefs.getBoolean(KEY_CLOUD_SCAN, true);
    }

    public boolean isMemoryScanEnabled() {
        // Memory scan defaults to on; isScanRamEnabled reports the same value.
        return prefs.getBoolean(KEY_SCAN_RAM, true);
    }

    public boolean isScanRamEnabled() {
        return isMemoryScanEnabled();
    }

    // ---- switches ----

    /** Whether the status-bar icon of the cleaner's notifications was already enabled. */
    public boolean isFilterEnabled() {
        // Reads the status-icon key, which defaults to false and is written by
        // Editor.setStatusIconEnabled.
        return prefs.getBoolean(KEY_STATUS_ICON, false);
    }

    public boolean isPowerAccelerationEnabled() {
        return prefs.getBoolean(KEY_POWER_ACCELERATION, false);
    }

    public boolean isCleanerInitDone() {
        // Once set this flag stays true, because no method here stores false for it.
        return prefs.getBoolean(KEY_CLEANER_INIT_DONE, false);
    }

    public void setCleanerInitDone() {
        prefs.edit().putBoolean(KEY_CLEANER_INIT_DONE, true).apply();
    }

    public boolean isWhatsappCleanOn() {
        // Defaults to on.
        return prefs.getBoolean(KEY_WHATSAPP_CLEAN_ON, true);
    }

    public boolean isMainCleanOn() {
        // Defaults to on.
        return prefs.getBoolean(KEY_MAIN_CLEAN_ON, true);
    }

    // ---- app cleaners ----

    /** The WhatsApp trash alert: whether one stands and the trash size it reports. */
    public void updateWhatsappTrash(boolean alert, long size) {
        // The alert flag and its size are written in a single edit.
        prefs.edit().putBoolean(KEY_WHATSAPP_ALERT, alert).putLong(KEY_WHATSAPP_ALERT_SIZE, size).apply();
    }

    /**
     * Writes the same two keys as updateWhatsappTrash.
     */
    public void setWhatsappCleanupAlert(boolean alert, long size) {
        updateWhatsappTrash(alert, size);
    }

    public void setAutoScanAlert(boolean alert, long size) {
        updateWhatsappTrash(alert, size);
    }

    public void setWechatAutoScan(boolean alert, long size) {
        // These keys are separate from the other trash alert, and the flag and size are written
        // together.
        prefs.edit().putBoolean(KEY_WECHAT_ALERT, alert).putLong(KEY_WECHAT_ALERT_SIZE, size).apply();
    }

    public void setGuideTime(long time) {
        // The three timestamps below are only written here; each setter applies its own key.
        prefs.edit().putLong(KEY_GUIDE_TIME, time).apply();
    }

    public void setInstalledAppPromptTime(long time) {
        prefs.edit().putLong(KEY_INSTALLED_APP_PROMPT_TIME, time).apply();
    }

    public void setInstalledAppCheckTime(long time) {
        prefs.edit().putLong(KEY_INSTALLED_APP_CHECK_TIME, time).apply();
    }

    public int getRedDotCount() {
        // Returns 0 when no unread count has been stored; Editor.setUnreadCount writes it.
        return prefs.getInt(KEY_UNREAD_COUNT, 0);
    }

    public boolean isRemoveCloudImage() {
        // Defaults to false.
        return prefs.getBoolean(KEY_REMOVE_CLOUD_IMAGE, false);
    }

    public boolean isDeleteConfirmEnabled() {
        // Delete confirmation defaults to on.
        return prefs.getBoolean(KEY_DELETE_CONFIRM, true);
    }

    /** Whether selecting a whole group of images first asks for confirmation. */
    public boolean isEnabled() {
        // Defaults to on, and Editor.setEnabled writes the same key.
        return prefs.getBoolean(KEY_SELECT_CONFIRM, true);
    }

    /**
     * An inner class, so each Editor keeps a reference to its settings object. It wraps one
     * SharedPreferences.Editor, and every setter returns this so calls can be chained before a
     * single apply or commit.
     */
    public class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor setScanTime(long time) {
            editor.putLong(KEY_SCAN_TIME, time);
            return this;
        }

        public Editor setCacheSize(long size) {
            editor.putLong(KEY_CACHE_SIZE, size);
            return this;
        }

        public Editor setAppCacheSize(long size) {
            editor.putLong(KEY_APP_CACHE_SIZE, size);
            return this;
        }

        public Editor setResidualSize(long size) {
            editor.putLong(KEY_RESIDUAL_SIZE, size);
            return this;
        }

        public Editor setStaleFileCount(int count) {
            editor.putInt(KEY_STALE_FILE_COUNT, count);
            return this;
        }

        /** userSet tells a choice made in settings from the automatic switch. */
        public Editor setAlertInterval(AlertInterval interval, boolean userSet) {
            // The interval and the flag are put in the same batch, so they are stored together
            // when the batch is applied.
            editor.putInt(KEY_ALERT_INTERVAL, interval.getValue());
            editor.putBoolean(KEY_ALERT_INTERVAL_SET, userSet);
            return this;
        }

        public Editor setAlertCount(int count) {
            editor.putInt(KEY_ALERT_COUNT, count);
            return this;
        }

        public Editor setAlertSize(AlertSize size) {
            // Stores the byte count, which getAlertSize maps back to an AlertSize.
            editor.putLong(KEY_ALERT_SIZE, size.getBytes());
            return this;
        }

        public Editor setAlertEnabled(boolean enabled) {
            editor.putBoolean(KEY_ALERT_ENABLED, enabled);
            return this;
        }

        public Editor setCleanAlertPending(boolean pending) {
            // Only the flag is written here; the pending size stays at whatever
            // setGarbageAlertPending last stored.
            editor.putBoolean(KEY_ALERT_PENDING, pending);
            return this;
        }

        public Editor setCleanupNotifyTime(long time) {
            editor.putLong(KEY_CLEANUP_NOTIFY_TIME, time);
            return this;
        }

        public Editor setRemindEnabled(boolean enabled) {
            editor.putBoolean(KEY_REMIND_ENABLED, enabled);
            return this;
        }

        public Editor setTimedAutoScanEnable(boolean enabled) {
            editor.putBoolean(KEY_TIMED_SCAN_ENABLED, enabled);
            return this;
        }

        public Editor setAutoCleanEnabled(boolean enabled) {
            editor.putBoolean(KEY_AUTO_CLEAN, enabled);
            return this;
        }

        public Editor setLastUpdateTime(long time) {
            editor.putLong(KEY_UPDATE_TIME, time);
            return this;
        }

        public Editor setPowerAccelerationEnabled(boolean enabled) {
            editor.putBoolean(KEY_POWER_ACCELERATION, enabled);
            return this;
        }

        public Editor setStatusIconEnabled(boolean enabled) {
            editor.putBoolean(KEY_STATUS_ICON, enabled);
            return this;
        }

        public Editor setDefaultEngine(CleanEngine engine) {
            // Stores name(), which engineOf matches without regard to case, so getScanEngine reads
            // back the same engine.
            editor.putString(KEY_DEFAULT_ENGINE, engine.name());
            return this;
        }

        /** A JSON array of engine names, e.g. ["xiaomi","tencent"]. */
        public Editor setEngineList(String engines) {
            // The string is stored as given without checking. A malformed value only shows later,
            // when getEngineList falls back to the single-engine list.
            editor.putString(KEY_ENGINE_LIST, engines);
            return this;
        }

        public Editor setNotificationStatus(boolean enabled) {
            editor.putBoolean(KEY_NOTIFICATION_STATUS, enabled);
            return this;
        }

        public Editor setCnSizeThreshold(int threshold) {
            editor.putInt(KEY_CN_SIZE_THRESHOLD, threshold);
            return this;
        }

        public Editor setGlobalSizeThreshold(int threshold) {
            editor.putInt(KEY_GLOBAL_SIZE_THRESHOLD, threshold);
            return this;
        }

        public Editor setUnreadCount(int count) {
            editor.putInt(KEY_UNREAD_COUNT, count);
            return this;
        }

        public Editor setVideoValue(long value) {
            editor.putLong(KEY_VIDEO_VALUE, value);
            return this;
        }

        public Editor setRemoveCloudImage(boolean remove) {
            editor.putBoolean(KEY_REMOVE_CLOUD_IMAGE, remove);
            return this;
        }

        public Editor setDeleteConfirmEnabled(boolean enabled) {
            editor.putBoolean(KEY_DELETE_CONFIRM, enabled);
            return this;
        }

        public Editor setEnabled(boolean enabled) {
            editor.putBoolean(KEY_SELECT_CONFIRM, enabled);
            return this;
        }

        public void apply() {
            // Returns at once and writes to disk in the background.
            editor.apply();
        }

        public boolean commit() {
            // Blocks the calling thread until the write finishes and reports whether it succeeded.
            return editor.commit();
        }
    }
}
