/*
 * Power acceleration is offered exactly when the build is flagged international; no other device
 * trait is checked.
 */
package app.util;

import miui.os.Build;

/**
 * Whether this device offers power acceleration. The command that runs it
 * (com.miui.cleaner.POWER_ACCELERATION) is handled by CleanerService only on international
 * builds, so the switch is offered only there.
 */
public class DeviceSupport {
    private DeviceSupport() {
    }

    public static boolean isSupported() {
        return Build.IS_INTERNATIONAL_BUILD;
    }
}
