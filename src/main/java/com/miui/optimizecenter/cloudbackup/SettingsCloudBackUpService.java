/*
 * Cloud backup service whose only job is to hand the base class a new CleanerCloudBackup as the
 * settings implementation.
 */
package com.miui.optimizecenter.cloudbackup;

import app.backup.CleanerCloudBackup;

import com.xiaomi.settingsdk.backup.CloudBackupServiceBase;
import com.xiaomi.settingsdk.backup.ICloudBackup;

public class SettingsCloudBackUpService extends CloudBackupServiceBase {
    protected ICloudBackup getBackupImpl() {
        return new CleanerCloudBackup();
    }
}
