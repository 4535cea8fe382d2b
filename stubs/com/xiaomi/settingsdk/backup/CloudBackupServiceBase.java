// Stand-in for the Xiaomi settings backup SDK (com.xiaomi.settingsdk.backup.CloudBackupServiceBase):
// the service Xiaomi's cloud backup binds to fetch and restore an app's settings through the
// app's ICloudBackup (getBackupImpl). That cloud service is not on this host and its protocol is
// not rebuilt: a start stops the service at once and a bind returns nothing.
package com.xiaomi.settingsdk.backup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class CloudBackupServiceBase extends Service {

    protected abstract ICloudBackup getBackupImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
