/*
 * Static checks for whether this app holds a runtime permission and which package launched a given
 * activity.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime-permission and caller checks.
 */
public class PermissionUtils {
    /**
     * The storage permission the media cleaners (WhatsApp auto scan) need to read shared storage.
     */
    public static final String PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";

    public static boolean checkPermission(Context context, String permission) {
        // Null arguments answer not granted rather than throwing.
        if (context == null || permission == null) {
            return false;
        }
        // Only PERMISSION_GRANTED counts; a permission that was denied or never requested gives
        // false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Package of the app that started this activity: the referrer of the launch when the
     * platform reports one, else the calling package of a startActivityForResult.
     */
    public static String getCallerPackage(Activity activity) {
        if (activity == null) {
            return null;
        }
        // getLaunchedFromPackage exists only from API 34, so older releases go straight to
        // getCallingPackage.
        if (Build.VERSION.SDK_INT >= 34) {
            String pkg = activity.getLaunchedFromPackage();
            if (pkg != null) {
                return pkg;
            }
        }
        // getCallingPackage is null unless the activity was started for a result, so the whole
        // answer can be null.
        return activity.getCallingPackage();
    }
}
