/*
 * Static device checks: night mode, taken from the system Resources configuration, and a UI
 * version code, read from a system property through SystemPropertiesAccess.
 */
package theme;

import android.content.res.Configuration;
import android.content.res.Resources;

import sysprops.SystemPropertiesAccess;

/**
 * Device look checks: whether the system runs in night mode, and whether the MIUI UI is version
 * 12 or later (read from the system property that MIUI builds set; absent elsewhere).
 */
public final class DarkModeChecker {
    private static final String MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    /** MIUI 12 reports version code 10. */
    private static final int MIUI_12_VERSION_CODE = 10;

    private DarkModeChecker() {
    }

    public static boolean isDarkMode() {
        // The mask keeps only the night-mode bits, so both "not night" and "undefined" come out as
        // false.
        int nightMode = Resources.getSystem().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isEnabled() {
        return isDarkMode();
    }

    public static boolean isMiui12() {
        // A missing property returns the default passed here, which parseInt rejects, so the
        // result is false. For example, code 11 gives true and 9 gives false.
        String code = SystemPropertiesAccess.INSTANCE.get(MIUI_VERSION_CODE, "");
        try {
            return Integer.parseInt(code) >= MIUI_12_VERSION_CODE;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
