// Stand-in for the MIUI framework's FullBackupAgent (miui.app.backup.FullBackupAgent), the base of
// an app's agent for MIUI's local backup: the MIUI backup app asks it to write its data into a
// file (onFullBackup) and to read it back (onDataRestore). That backup app is not on this host, so
// nothing calls these; the class is the framework BackupAgent with MIUI's three hooks, and the
// framework's key/value calls do nothing.
package miui.app.backup;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

public abstract class FullBackupAgent extends BackupAgent {

    /** The version of the data format this agent writes for the given feature. */
    protected abstract int getVersion(int feature);

    /** Writes the data into the file; 0 on success. */
    protected abstract int onFullBackup(ParcelFileDescriptor data, int feature);

    /** Reads data written by onFullBackup (version in meta) back; 0 on success. */
    protected abstract int onDataRestore(BackupMeta meta, ParcelFileDescriptor data);

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
    }
}
