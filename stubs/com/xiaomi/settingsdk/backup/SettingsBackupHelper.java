// Stand-in for the Xiaomi settings backup SDK (com.xiaomi.settingsdk.backup.SettingsBackupHelper):
// writes an app's settings backup into a file as one JSON object {"version": n, "data": {...}}
// (the ICloudBackup's current version and its DataPackage), and reads such a file back into the
// ICloudBackup. Errors are logged; a restore of an unreadable file changes nothing.
package com.xiaomi.settingsdk.backup;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.xiaomi.settingsdk.backup.data.DataPackage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SettingsBackupHelper {
    private static final String TAG = "SettingsBackupHelper";
    private static final String KEY_VERSION = "version";
    private static final String KEY_DATA = "data";

    public static void backupSettings(Context context, ParcelFileDescriptor pfd, ICloudBackup backup) {
        DataPackage dataPackage = new DataPackage();
        backup.onBackupSettings(context, dataPackage);
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_VERSION, backup.getCurrentVersion(context));
            json.put(KEY_DATA, dataPackage.toJson());
            FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (JSONException | IOException e) {
            Log.e(TAG, "backup failed", e);
        }
    }

    public static void restoreSettings(Context context, ParcelFileDescriptor pfd, ICloudBackup backup) {
        try {
            FileInputStream in = new FileInputStream(pfd.getFileDescriptor());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            JSONObject data = json.optJSONObject(KEY_DATA);
            if (data == null) {
                Log.w(TAG, "restore: no data");
                return;
            }
            backup.onRestoreSettings(context, DataPackage.fromJson(data), json.optInt(KEY_VERSION, 0));
        } catch (JSONException | IOException e) {
            Log.e(TAG, "restore failed", e);
        }
    }
}
