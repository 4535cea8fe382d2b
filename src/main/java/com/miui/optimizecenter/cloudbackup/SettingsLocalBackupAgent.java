/*
 * Local full-backup agent that saves and restores the settings through SettingsBackupHelper using
 * CleanerCloudBackup. It declares data format version 1 and restores only backups with that
 * version.
 */
package com.miui.optimizecenter.cloudbackup;

import app.backup.CleanerCloudBackup;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.xiaomi.settingsdk.backup.SettingsBackupHelper;

import miui.app.backup.BackupMeta;
import miui.app.backup.FullBackupAgent;

public class SettingsLocalBackupAgent extends FullBackupAgent {
    /**
     * Returns 1 whatever the argument is.
     */
    protected int getVersion(int i) {
        return 1;
    }

    /**
     * Returns 0 after a restore and 1 when the version is not 1. For example, a version 2 backup
     * is logged and left unrestored.
     */
    protected int onDataRestore(BackupMeta backupMeta, ParcelFileDescriptor parcelFileDescriptor) {
        Log.i("SettingsLocalBackup", "onDataRestore: " + backupMeta.getVersion());
        int version = backupMeta.getVersion();
        if (version == 1) {
            SettingsBackupHelper.restoreSettings(getApplicationContext(), parcelFileDescriptor, new CleanerCloudBackup());
            return 0;
        }
        Log.e("SettingsLocalBackup", "version = " + version + ", cannot restore, current version is 1");
        return 1;
    }

    /**
     * Always returns 0; the int argument is only logged.
     */
    protected int onFullBackup(ParcelFileDescriptor parcelFileDescriptor, int i) {
        Log.i("SettingsLocalBackup", "onFullBackup: " + i);
        SettingsBackupHelper.backupSettings(getApplicationContext(), parcelFileDescriptor, new CleanerCloudBackup());
        return 0;
    }
}
