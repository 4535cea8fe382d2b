/*
 * Feature gates tied to the UI generation; the action-bar check defers entirely to
 * DarkModeChecker.isMiui12.
 */
package config;

import theme.DarkModeChecker;

/**
 * Which UI generation this device gets.
 */
public final class FeatureConfig {
    private FeatureConfig() {
    }

    /**
     * The collapsing large-title action bar belongs to the MIUI 12 look.
     */
    public static boolean isNewActionBarEnabled() {
        return DarkModeChecker.isMiui12();
    }
}
