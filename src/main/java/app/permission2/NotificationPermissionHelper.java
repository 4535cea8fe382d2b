/*
 * Decides whether to ask for the notification-posting permission, asking at most once per process
 * and only from two specific activities. Below API 33 the permission always counts as held.
 * Otherwise the prompt is limited by stored preferences: at least 7 days must have passed since
 * the last prompt and fewer than 3 prompts made so far, and each prompt stores the time and raises
 * the count.
 */
package app.permission2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.deepclean.DeepCleanActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.AppPreferences;
import app.util.TimeUtils;

public abstract class NotificationPermissionHelper {

    public static final String[] REQUIRED_PERMISSIONS;
    private static boolean hasChecked = false;

    static {
        REQUIRED_PERMISSIONS = new String[]{"android.permission.POST_NOTIFICATIONS"};
    }

    /**
     * A permission counts as granted only when both ContextCompat and PermissionChecker report it;
     * an empty array yields true.
     */
    private static boolean hasAllPermissions(Context context, String[] permissions) {
        List<String> unauthorizedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED ||
                    PermissionChecker.checkSelfPermission(context, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                unauthorizedList.add(permission);
            }
        }
        return unauthorizedList.size() == 0;
    }

    public static boolean hasNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return hasAllPermissions(context, REQUIRED_PERMISSIONS);
    }

    public static void requestNotificationPermission(Activity activity) {
        if (!(activity instanceof MainActivity) && !(activity instanceof DeepCleanActivity)) {
            Log.i("NotificationPermission", "Not main page");
            return;
        }
        if (hasChecked) {
            Log.i("NotificationPermission", "Is checked notification permission");
            return;
        }
        // The flag is set before the remaining checks, so a call that stops at the permission,
        // interval or count check still blocks every later call in this process.
        hasChecked = true;
        if (hasNotificationPermission(activity)) {
            Log.i("NotificationPermission", "Has notification permission");
            return;
        }

        int showTimes = AppPreferences.getNotificationPermissionShowTimes();
        int dayNum = TimeUtils.daysSince(AppPreferences.getNotificationPermissionShowTime());
        // Example: a last prompt 6 days ago returns here; at 7 days the count check runs, and
        // counts 0, 1 and 2 pass, allowing three prompts in all.
        if (dayNum < 7) {
            Log.i("NotificationPermission", dayNum + " interval not met ~");
            return;
        }
        if (showTimes >= 3) {
            Log.i("NotificationPermission", "Show times met 3 ~ ");
            return;
        }
        Log.i("NotificationPermission", "Show notification permission ~ ");
        // 101 is the request code the activity gets back in its permission result; the time and
        // count are stored as soon as the request is issued, not after the user answers.
        ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, 101);
        AppPreferences.setNotificationPermissionShowTime(System.currentTimeMillis());
        AppPreferences.setNotificationPermissionShowTimes(showTimes + 1);
    }
}
