/*
 * shouldSkipPackage returns true for packages to leave alone. It runs its checks from cheapest to
 * costliest: name tests, then the application flags, then the default home activity, then the
 * default keyboard setting.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Apps the memory scan and clean must leave running: this app, the system itself, persistent
 * apps, the home screen and the current keyboard.
 */
public class AppUtils {
    private AppUtils() {
    }

    public static boolean shouldSkipPackage(Context context, String packageName) {
        // An empty name is skipped too, and the self check uses this app's own package name.
        if (TextUtils.isEmpty(packageName) || "android".equals(packageName)
                || packageName.equals(context.getPackageName())) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if ((info.flags & ApplicationInfo.FLAG_PERSISTENT) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package the manager does not know is not skipped, and the home and keyboard checks
            // are never reached for it.
            return false;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // A null result or a missing activityInfo means this test does not match.
        if (launcher != null && launcher.activityInfo != null && packageName.equals(launcher.activityInfo.packageName)) {
            return true;
        }
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The setting stores a component as "package/class", so the slash stops a package that
        // only shares a prefix from matching. For example, "com.a" does not match "com.ab/.Ime".
        return ime != null && ime.startsWith(packageName + "/");
    }
}
