/*
 * Build-wide switches read from miui.os.Build flags or fixed to true. Device mode checks the
 * tablet flag first and multi-display second, so a tablet with several displays reports tablet
 * mode.
 */
package app.util;

import miui.os.Build;

/**
 * Build-level feature switches. International (global) builds carry the WhatsApp cleaner, the
 * smart-scan hand-off and the shortcut recall; the others differ only in what they show.
 */
public class ConfigUtils {
    /** Phone layout. */
    public static final int DEVICE_MODE_PHONE = 1;
    /** Multi-display (fold) layout. */
    public static final int DEVICE_MODE_FOLD = 2;
    /** Tablet layout: the deep clean screen shows app data and installed apps only. */
    public static final int DEVICE_MODE_TABLET = 3;

    /** The WhatsApp cleaner and its timed scan exist on international builds only. */
    public static boolean isWaSupported() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /** The WhatsApp smart-scan hand-off follows the WhatsApp cleaner. */
    public static boolean isSupported() {
        // Delegates to isWaSupported, so the two switches always agree.
        return isWaSupported();
    }

    /** The recall dialog is offered only while the cleaner shortcut is not on the home screen. */
    public static boolean shouldCheckShortcutShown() {
        return true;
    }

    /** International builds keep the recall dialog's layout image; others show their own one. */
    public static boolean useDefaultRecallImage() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean canOpenExternalBrowser() {
        return true;
    }

    public static int getDeviceMode() {
        if (Build.IS_TABLET) {
            return DEVICE_MODE_TABLET;
        }
        if (DeviceUtils2.isMultiDisplay()) {
            return DEVICE_MODE_FOLD;
        }
        return DEVICE_MODE_PHONE;
    }
}
