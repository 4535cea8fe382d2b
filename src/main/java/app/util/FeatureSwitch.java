/*
 * Derives user ids from uids using a range of 100000 uids per user, asks ActivityManager for the
 * foreground user by reflection, and scans the UserManager profiles for user 999. Failures in
 * either system query are caught. The answers then fall back to false, or to the user this process
 * runs as.
 */
package app.util;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.miui.optimizecenter.Application;

/**
 * User ids for the clean and memory code: the current user, the user of a uid, and whether the
 * second-space user (id 999, which callers treat beside user 0) is present on this device.
 */
public class FeatureSwitch {
    private static final int PER_USER_RANGE = 100000;
    private static final int SECOND_SPACE_USER_ID = 999;

    private FeatureSwitch() {
    }

    /**
     * True when user 999 exists among this user's profiles; false when it can't be told.
     */
    public static boolean isEnabled() {
        try {
            Context context = Application.getInstance();
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (um == null) {
                return false;
            }
            for (UserHandle handle : um.getUserProfiles()) {
                // A UserHandle's hashCode is its user id, so this matches the profile whose id is
                // 999.
                if (handle.hashCode() == SECOND_SPACE_USER_ID) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getUserId(int uid) {
        // Integer division by the per-user range: uid 1010123 belongs to user 10, and uid 10123
        // belongs to user 0.
        return uid / PER_USER_RANGE;
    }

    /**
     * The foreground user from ActivityManager when it answers, else the user this app runs as.
     */
    public static int getCurrentUserId() {
        try {
            // The reflective result counts only if it is an Integer. Any other value, or a thrown
            // error, falls through to the process's own user.
            Object user = ReflectUtils.invokeStaticMethod(android.app.ActivityManager.class, "getCurrentUser", null);
            if (user instanceof Integer) {
                return (Integer) user;
            }
        } catch (Throwable e) {
            // hidden API not reachable: fall back to this process's user
        }
        return getUserId(Process.myUid());
    }

    /**
     * The user id InstalledAppModel passes for the second delete of a package: the current user.
     */
    public static int getDeleteFlags() {
        return getCurrentUserId();
    }
}
