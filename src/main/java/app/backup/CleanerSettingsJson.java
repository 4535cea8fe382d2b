/*
 * toJson reads each setting from CleanMasterSettings into its own key. fromJson writes the values
 * back through one CleanMasterSettings editor, turning the stored interval value and byte size
 * back into AlertInterval and AlertSize with their fromValue methods. Both methods share the key
 * constants, so changing a key leaves previously saved objects unreadable for that setting.
 */
package app.backup;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import alert.AlertInterval;
import alert.AlertSize;
import settings.CleanMasterSettings;

/**
 * The cleaner settings a user chooses (the junk alert: on/off, interval and size; the timed scan;
 * auto clean; power acceleration) as one JSON object, for the settings backup. Values are kept in
 * the forms CleanMasterSettings stores them: the interval's value and the size in bytes.
 */
public final class CleanerSettingsJson {
    private static final String KEY_ALERT_ENABLED = "alert_enabled";
    private static final String KEY_ALERT_INTERVAL = "alert_interval";
    private static final String KEY_ALERT_SIZE = "alert_size";
    private static final String KEY_TIMED_AUTO_SCAN = "timed_auto_scan";
    private static final String KEY_AUTO_CLEAN = "auto_clean";
    private static final String KEY_POWER_ACCELERATION = "power_acceleration";

    private CleanerSettingsJson() {
    }

    /** The settings, or null if they cannot be written as JSON. */
    public static JSONObject toJson(Context context) {
        CleanMasterSettings settings = CleanMasterSettings.getInstance(context);
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_ALERT_ENABLED, settings.isAlertEnabled());
            json.put(KEY_ALERT_INTERVAL, settings.getAlertInterval().getValue());
            json.put(KEY_ALERT_SIZE, settings.getAlertSize().getBytes());
            json.put(KEY_TIMED_AUTO_SCAN, settings.isAutoScanEnabled());
            json.put(KEY_AUTO_CLEAN, settings.isAutoCleanEnabled());
            json.put(KEY_POWER_ACCELERATION, settings.isPowerAccelerationEnabled());
            return json;
        } catch (JSONException e) {
            // Only a failing put reaches here, and the caller then gets null rather than a partly
            // filled object.
            return null;
        }
    }

    /** Stores the settings found in the object; a missing key leaves that setting as it is. */
    public static void fromJson(Context context, JSONObject json) {
        if (json == null) {
            return;
        }
        // All changes go into this one editor and are written together by the apply at the end.
        CleanMasterSettings.Editor editor = CleanMasterSettings.getInstance(context).edit();
        if (json.has(KEY_ALERT_ENABLED)) {
            // optBoolean gives false when the value is neither a boolean nor the string true or
            // false.
            editor.setAlertEnabled(json.optBoolean(KEY_ALERT_ENABLED));
        }
        if (json.has(KEY_ALERT_INTERVAL)) {
            // optInt gives 0 for a value that cannot be read as a number, and that 0 is then
            // passed to AlertInterval.fromValue.
            editor.setAlertInterval(AlertInterval.fromValue(json.optInt(KEY_ALERT_INTERVAL)), true);
        }
        if (json.has(KEY_ALERT_SIZE)) {
            // The stored byte count is looked up among AlertSize.all(), with
            // AlertSize.getDefault() passed as the third argument.
            editor.setAlertSize(AlertSize.fromValue(AlertSize.all(), json.optLong(KEY_ALERT_SIZE), AlertSize.getDefault()));
        }
        if (json.has(KEY_TIMED_AUTO_SCAN)) {
            editor.setTimedAutoScanEnable(json.optBoolean(KEY_TIMED_AUTO_SCAN));
        }
        if (json.has(KEY_AUTO_CLEAN)) {
            editor.setAutoCleanEnabled(json.optBoolean(KEY_AUTO_CLEAN));
        }
        if (json.has(KEY_POWER_ACCELERATION)) {
            editor.setPowerAccelerationEnabled(json.optBoolean(KEY_POWER_ACCELERATION));
        }
        editor.apply();
    }
}
