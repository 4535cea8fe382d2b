/*
 * Tells whether a package is installed by asking PackageManager for its info. A null context, a
 * null name or a NameNotFoundException all answer false.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class BrowserUtils {
    private BrowserUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
