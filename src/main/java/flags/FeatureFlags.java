package flags;

import sysprops.SystemPropertiesAccess;

/**
 * Switches for trying a behaviour on a device that would not pick it by itself.
 */
public class FeatureFlags {
    /** Treat this device as low-end (static header, process exit when idle). */
    public static final boolean forceLowEnd = SystemPropertiesAccess.INSTANCE.getBoolean("debug.cleaner.force_low_end", false);
}
