/*
 * Reads a system property through SystemPropertiesAccess; when the property is not set, the answer
 * is false.
 */
package hardware;

import sysprops.SystemPropertiesAccess;

/**
 * What the device says about itself.
 */
public class DeviceFeatures {

    /** True for devices built as low-RAM devices (ro.config.low_ram). */
    public static boolean isLowEndModel() {
        return SystemPropertiesAccess.INSTANCE.getBoolean("ro.config.low_ram", false);
    }
}
