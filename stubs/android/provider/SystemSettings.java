// Stand-in for the MIUI framework's android.provider.SystemSettings, which is not on this machine:
// only the open System class that settings.SettingsCompat extends.
package android.provider;

public class SystemSettings {
    public static class System {
    }
}
