// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (system properties), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.system;

/** System properties through android.os.SystemProperties; unreadable keys give the default. */
public final class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String defaultValue) {
        try {
            return android.os.SystemProperties.get(key, defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static String getOrDefault(String key, String defaultValue) {
        String value = get(key, "");
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            return android.os.SystemProperties.getBoolean(key, defaultValue);
        } catch (Throwable t) {
            return defaultValue;
        }
    }
}
