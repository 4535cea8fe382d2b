/*
 * Null arguments give false instead of throwing.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a package is installed for the current user.
 */
public final class AppInstallUtils {

    private AppInstallUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags of 0 ask for no extra data, because only existence matters; a missing package
            // shows up as NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
