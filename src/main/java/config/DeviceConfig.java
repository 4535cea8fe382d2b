/*
 * Holds the region flag, which is read from miui.os.Build once when the class initializes.
 */
package config;

import miui.os.Build;

/**
 * Region of this build: true on the global (international) build.
 */
public final class DeviceConfig {
    public static boolean isGlobalRegion = Build.IS_INTERNATIONAL_BUILD;

    private DeviceConfig() {
    }
}
