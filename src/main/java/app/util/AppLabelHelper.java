/*
 * Static helpers gathered in one class: package labels from PackageManager, RAM figures from
 * ActivityManager, reminder bookkeeping passed to NotificationHelper's preferences, the installer
 * channel, an engine check, toasts that skip dead activities, and file naming and copying. The
 * memory and channel helpers catch their failures and turn them into 0 or "system" instead of
 * throwing. The memory helpers reach the system through the Application singleton; the others use
 * the context they are given.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Application labels as the package manager gives them.
 */
public class AppLabelHelper {

    private AppLabelHelper() {
    }

    /**
     * The label of this application.
     */
    public static String getLabel(Context context) {
        // Asks for this app's own package, so a label is normally found. toString turns the
        // possibly styled CharSequence into plain text.
        return getLabel(context, context.getPackageName()).toString();
    }

    /**
     * The label of the given package; the package name itself when it is not installed, "" for
     * an empty name.
     */
    public static CharSequence getLabel(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = info.loadLabel(pm);
            // A package installed without a label gets its package name, the same as a missing
            // package, so callers always have something to show.
            return TextUtils.isEmpty(label) ? packageName : label;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static CharSequence getAppLabel(Context context, String packageName) {
        return getLabel(context, packageName);
    }

    // ---- memory (timed RAM check) ----

    /** Total RAM in MB. */
    public static int getTotalMemory() {
        return (int) SystemInfo.getTotalMemory();
    }

    /** RAM the system can give to apps now, in MB. */
    public static int getAvailableMemory() {
        // Integer division of the KB figure. For example, 1,536,000 KB gives 1500 MB, and anything
        // under 1024 KB gives 0.
        return getFreeMemory() / 1024;
    }

    /** The same in KB, as the one-tap clean shows it (formatMemory: KB below 1024, else MB). */
    public static int getFreeMemory() {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) com.miui.optimizecenter.Application
                    .getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // availMem is in bytes, so dividing by 1024 gives KB; for example, 3,221,225,472 bytes
            // gives 3,145,728 KB. Any exception, including a missing service, yields 0.
            return (int) (info.availMem / 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- notification bookkeeping (timed scans) ----

    /**
     * Records that the reminder under key was due now although it was not posted (suppressed, or
     * handed to smart clean). The time is what the reminder shows once it is posted.
     */
    public static void markShown(Context context, String key) {
        app.cleanup.notify.NotificationHelper.getPrefs(context).putTime(key);
    }

    /** Clears a notification flag that markShown set, so the reminder counts as handled. */
    public static void clearFlag(Context context, String key) {
        app.cleanup.notify.NotificationHelper.getPrefs(context).remove(key);
    }

    public static void recordEvent(Context context, String key) {
        // Has the same effect as markShown.
        markShown(context, key);
    }

    // ---- cleanup database (timed update) ----

    /** Who installed this app ("system" when preinstalled); reported with the update stats. */
    public static String getChannel(Context context) {
        String installer = null;
        try {
            // getInstallSourceInfo is used from API 30 and getInstallerPackageName before it. Both
            // fail for a package that can't be found, and the catch turns that into the "system"
            // result.
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName())
                        .getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception ignored) {
        }
        // A null or empty installer, which is the usual answer for a preinstalled app, maps to
        // "system".
        return TextUtils.isEmpty(installer) ? "system" : installer;
    }

    /** The Tencent cleanup database is updated only while that engine is one the app may use. */
    public static boolean isDbUpgradeRequired(Context context) {
        return settings.CleanMasterSettings.getInstance(context).getEngineList()
                .contains(app.engine.CleanEngine.BY_TENCENT);
    }

    /**
     * Ad loading is moved off the main thread; called elsewhere it runs where it is.
     */
    public static boolean shouldLoadOnBackground() {
        // Compares the calling thread's looper with the main looper. It is true on the main thread
        // and false on every other thread, including threads with no looper, where myLooper is
        // null.
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    /**
     * A short toast, skipped once the activity is finishing or gone.
     */
    public static void showToast(android.app.Activity activity, int textRes) {
        if (activity != null) {
            showToast(activity, activity.getString(textRes));
        }
    }

    public static void showToast(android.app.Activity activity, String text) {
        // The resource-id overload passes its text here, so both overloads skip finishing or
        // destroyed activities. This overload also accepts a null activity without throwing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        android.widget.Toast.makeText(activity, text, android.widget.Toast.LENGTH_SHORT).show();
    }
    /**
     * A free path beside the given file: "name(1).ext", "name(2).ext" ... The file itself is
     * returned when it does not exist.
     */
    public static String getUniqueFilePath(java.io.File file) {
        if (!file.exists()) {
            return file.getAbsolutePath();
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a leading-dot name such as ".nomedia" whole, giving
        // ".nomedia(1)". Only the last dot splits the name, so "a.tar.gz" becomes "a.tar(1).gz".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        java.io.File candidate;
        int i = 1;
        // Counts up from 1 until a name is free. With "a.txt" and "a(1).txt" present, the result
        // is "a(2).txt".
        do {
            candidate = new java.io.File(file.getParentFile(), base + "(" + i + ")" + ext);
            i++;
        } while (candidate.exists());
        return candidate.getAbsolutePath();
    }

    /**
     * Copies a file, creating the target's folder when needed. False when anything fails.
     */
    public static boolean copyFile(java.io.File src, java.io.File dst) {
        java.io.File parent = dst.getParentFile();
        // A missing folder that mkdirs cannot create ends the copy early with false. An existing
        // parent, or a bare name with no parent, goes straight to the copy.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        return com.miui.zeus.utils.io.FileUtils.copyFile(src, dst);
    }
}
