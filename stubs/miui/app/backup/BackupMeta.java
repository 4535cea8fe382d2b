// Stand-in for the MIUI framework's backup metadata (miui.app.backup.BackupMeta): what the backup
// framework tells an agent about the data it restores; here only its version, which the agent
// wrote with it (FullBackupAgent.getVersion).
package miui.app.backup;

public class BackupMeta {
    private final int version;

    public BackupMeta(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
