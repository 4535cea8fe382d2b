/*
 * Backs up the cleaner settings as one JSON value under the key "cleanerSettings" in an
 * ICloudBackup data package, and restores them from it; CleanerSettingsJson converts in both
 * directions.
 */
package app.backup;

import android.content.Context;

import com.xiaomi.settingsdk.backup.ICloudBackup;
import com.xiaomi.settingsdk.backup.data.DataPackage;
import com.xiaomi.settingsdk.backup.data.SettingItem;

import org.json.JSONObject;

public class CleanerCloudBackup implements ICloudBackup {
    /**
     * Reports version 0, which is the only version onRestoreSettings acts on.
     */
    public int getCurrentVersion(Context context) {
        return 0;
    }

    public void onBackupSettings(Context context, DataPackage dataPackage) {
        JSONObject settings = CleanerSettingsJson.toJson(context);
        // When toJson returns null, nothing is added, so the package then has no "cleanerSettings"
        // entry.
        if (settings != null) {
            dataPackage.addKeyJson("cleanerSettings", settings);
        }

    }

    public void onRestoreSettings(Context context, DataPackage dataPackage, int version) {
        if (version == 0) {
            SettingItem item = dataPackage.get("cleanerSettings");
            // A missing entry is skipped, but a stored value that is not a JSONObject fails the
            // cast with ClassCastException.
            if (item != null) {
                CleanerSettingsJson.fromJson(context, (JSONObject)item.getValue());
            }
        }

    }
}
