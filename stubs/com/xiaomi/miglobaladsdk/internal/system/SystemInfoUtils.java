// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (system info), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.system;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miui.zeus.utils.android.AndroidUtils;

/** The SDK's system-info calls, answered by the zeus AndroidUtils. */
public final class SystemInfoUtils {
    private SystemInfoUtils() {
    }

    public static boolean isMainThread() {
        return AndroidUtils.isMainThread();
    }

    public static void checkNotMainThread() {
        AndroidUtils.avoidOnMainThread();
    }

    public static boolean isDebug() {
        return AndroidUtils.isDebugBuild();
    }

    public static boolean isDeviceProvisioned(Context context) {
        return AndroidUtils.isDeviceProvisioned(context);
    }

    public static String getRegion() {
        return AndroidUtils.getRegion();
    }

    public static int getVersionCode(Context context) {
        return AndroidUtils.getVersionCode(context);
    }

    public static String getVersionName(Context context, String packageName) {
        return AndroidUtils.getVersionName(context, packageName);
    }

    public static String getMiuiVersionName() {
        return AndroidUtils.getMIUIVersionName();
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        return AndroidUtils.getAppIconDrawable(context, packageName);
    }
}
