// Stand-in for the Xiaomi settings backup SDK (com.xiaomi.settingsdk.backup): the app's side of a
// settings backup, which packs its settings into a DataPackage and reads them back.
package com.xiaomi.settingsdk.backup;

import android.content.Context;

import com.xiaomi.settingsdk.backup.data.DataPackage;

public interface ICloudBackup {
    int getCurrentVersion(Context context);

    void onBackupSettings(Context context, DataPackage dataPackage);

    void onRestoreSettings(Context context, DataPackage dataPackage, int version);
}
