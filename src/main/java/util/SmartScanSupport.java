/*
 * Answers two questions before results are handed to another app: whether a scan type may run, and
 * whether the receiving package is installed. Both rest on a PackageManager lookup.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

import settings.CleanMasterSettings;

/**
 * Hand-off of scan results to the Security Center app ("SC"), which shows them in its own
 * smart-clean card instead of a notification of this app.
 */
public class SmartScanSupport {
    /** The WhatsApp media scan. */
    public static final int SCAN_TYPE = 32768;
    private static final String SC_PACKAGE = "com.miui.securitycenter";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    /** Whether the given scan type may run on this device now. */
    public static boolean isEnabled(Context context, int scanType) {
        // Only SCAN_TYPE is gated: it needs the setting switched on and the messenger package
        // installed. The setting is read first, so the package lookup is skipped when the setting
        // is off. Every other scan type is always enabled.
        if (scanType == SCAN_TYPE) {
            return CleanMasterSettings.getInstance(context).isWhatsappCleanOn()
                    && isInstalled(context, WHATSAPP_PACKAGE);
        }
        return true;
    }

    /** Whether the Security Center app is installed to take the results. */
    public static boolean isScSupported(Context context) {
        return isInstalled(context, SC_PACKAGE);
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // Flags 0 asks for no extra detail; all that matters is whether the lookup throws.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
