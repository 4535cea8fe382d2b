/*
 * Static helpers that query MIUI system state: build flags from miui.os.zeus.Build, system
 * properties, Settings values, and methods on hidden platform classes reached through reflection.
 * Most reflective calls catch any exception and return a fixed default, so callers get a value
 * even when the class or method is absent. The device-provisioned check keeps shared state: the
 * first successful read is cached in two volatile flags, and a content observer registered through
 * registerDeviceProvisionedObserver rewrites the cached value when the setting changes.
 * shouldNotConnectNetwork combines the CTA build flag with that cached state.
 */
package com.miui.zeus.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.common.AppContextProvider;
import com.xiaomi.miglobaladsdk.internal.common.IconConstants;
import com.xiaomi.miglobaladsdk.internal.system.SystemInfoUtils;
import com.xiaomi.miglobaladsdk.internal.system.SystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import miui.os.zeus.Build;

public final class MIUI {
    private static final String TAG = "MIUI";
    private static final String UNKNOWN_STATE = "UNKNOWN";

    /**
     * Extra flags that callers pass to addNotchFlagForWindowManagerLayoutParams; ALL is 0x300 |
     * 0x500 = 0x700.
     */
    public static final int NOTCH_EXTRA_FLAG_NONE = 0x100;
    public static final int NOTCH_EXTRA_FLAG_PORTRAIT = 0x300;
    public static final int NOTCH_EXTRA_FLAG_LANDSCAPE = 0x500;
    public static final int NOTCH_EXTRA_FLAG_ALL = NOTCH_EXTRA_FLAG_PORTRAIT | NOTCH_EXTRA_FLAG_LANDSCAPE;

    /**
     * Two-letter region codes checked by isInEURegion against SystemInfoUtils.getRegion.
     */
    private static final Set<String> EU = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR",
            "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO",
            "SE", "SI", "SK"
    ));

    /**
     * Cached result of the last provisioned read; read by isDeviceProvisioned and written both
     * there and by the observer.
     */
    private static volatile boolean sIsDeviceProvisioned = false;
    // 為true時需重新讀取設備provisioned狀態
    private static volatile boolean sIsDeviceProvisionedChange = true;
    // 處理android.provider.Settings.Secure#DEVICE_PROVISIONED有關狀態更新
    private static ContentObserver mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MLog.i(TAG, "onChange: " + selfChange);
            sIsDeviceProvisioned = SystemInfoUtils.isDeviceProvisioned(AppContextProvider.getContext());
        }
    };

    private MIUI() {
    }

    /**
     * Checks alpha, then stable, then dev, so the first flag that is set wins; with none set the
     * result is "UNKNOWN".
     */
    public static String getMIUIBuildCode() {
        if (isAlphaBuild()) {
            return "A";
        }
        if (isStableBuild()) {
            return "S";
        }
        if (isDevBuild()) {
            return "D";
        }
        return UNKNOWN_STATE;
    }

    public static boolean isStableBuild() {
        return Build.IS_STABLE_BUILD;
    }

    public static boolean isDevBuild() {
        return Build.IS_DEV_BUILD;
    }

    public static boolean isAlphaBuild() {
        return Build.IS_ALPHA_BUILD;
    }

    public static boolean isCtaBuild() {
        return Build.IS_CTA_BUILD;
    }

    public static boolean isPad() {
        return Build.IS_PAD;
    }

    /**
     * Checks whether the system is MIUI by its version properties.
     */
    public static boolean isMIUIOS() {
        // True when either the version code or the version name property is non-empty.
        return (!TextUtils.isEmpty(SystemProperties.getOrDefault(
                "ro.miui.ui.version.code", null)) ||
                !TextUtils.isEmpty(SystemProperties.getOrDefault(
                        "ro.miui.ui.version.name", null)));
    }

    /*
     * 判断是否为国际版
     */
    public static boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean isInEURegion() {
        String region = SystemInfoUtils.getRegion();
        // A non-international build always gives false; an empty region is replaced by "unknown",
        // which is not in the set, so it also gives false.
        return isInternationalBuild() &&
                EU.contains(TextUtils.isEmpty(region) ? "unknown" : region);
    }

    /**
     * Reflective call on android.provider.MiuiSettings$Ad; a missing class or method, any thrown
     * exception or a non-String result all give an empty string.
     */
    public static String getAaid(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> ad = Class.forName("android.provider.MiuiSettings$Ad");
            Method declaredMethod = ad.getDeclaredMethod(
                    "getAaid", ContentResolver.class);
            Object value = declaredMethod.invoke(null, context.getContentResolver());
            if (value instanceof String) {
                return (String) value;
            }
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    public static boolean checkPreInstallApp(String packageName) {
        return isTraditionalPreinstallApp(packageName);
    }

    public static boolean isTraditionalPreinstallApp(String packageName) {
        Class[] params = new Class[]{String.class};
        try {
            Class<?> miuiInit = Class.forName("miui.os.MiuiInit");
            // A failed lookup, a thrown exception or a null result whose unboxing throws are all
            // caught and give false.
            return (Boolean) miuiInit.getMethod("isPreinstalledPackage", params).invoke(null, packageName);
        } catch (Exception e) {
            MLog.e(TAG, "checkPreinstallApp failed");
        }

        return false;
    }

    public static void resetAaid(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> ad = Class.forName("android.provider.MiuiSettings$Ad");
            Method declaredMethod = ad.getDeclaredMethod("resetAaid", Context.class);
            declaredMethod.invoke(null, context);
        } catch (Exception e) {
            MLog.e(TAG, "reset Aaaid exception: ", e);
        }
    }

    /**
     * Returns true, meaning no network, on a CTA build or when the device is not provisioned; the
     * CTA check comes first, so it needs no Settings read.
     */
    public static boolean shouldNotConnectNetwork(Context context, String tag) {
        boolean log = MIUI.isCtaBuild();
        if (log) {
            MLog.w(tag, "should not connect network, cta");
            return true;
        }
        log = MIUI.isDeviceProvisioned(context);
        if (!log) {
            MLog.w(tag, "should not connect network, not provisioned");
            return true;
        }

        return false;
    }

    private static boolean isDeviceProvisioned(Context context) {
        // 狀態未更新使用緩存結果
        if (!sIsDeviceProvisionedChange) {
            MLog.i(TAG, "isDeviceProvisionedChange: " + sIsDeviceProvisionedChange);
            return sIsDeviceProvisioned;
        }
        try {
            // Settings returns the default 0 when the value is absent, which counts as not
            // provisioned.
            sIsDeviceProvisioned = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Secure.DEVICE_PROVISIONED, 0) != 0;
            sIsDeviceProvisionedChange = false;
            if (!sIsDeviceProvisioned) {
                MLog.w(TAG, "Provisioned: " + sIsDeviceProvisioned);
            }
            return sIsDeviceProvisioned;
        } catch (Exception e) {
            MLog.e(TAG, "isDeviceProvisioned exception", e);
        }
        // Reached only when the Settings read throws; the device is then treated as provisioned
        // and the change flag stays true, so the next call reads again.
        return true;
    }

    public static void registerDeviceProvisionedObserver(Context context) {
        if (context != null) {
            try {
                Uri deviceProvisioned = Settings.Secure.getUriFor(Settings.Secure.DEVICE_PROVISIONED);
                // Passes true for notifyForDescendants; the observer runs on the main looper and
                // refreshes the cached provisioned state on each change.
                context.getContentResolver().registerContentObserver(deviceProvisioned, true, mContentObserver);
            } catch (Exception e) {
                MLog.d(TAG, "registerDeviceProvisionedObserver failed", e);
            }
        }
    }

    public static void setPersonalizedAdEnable(Context context, boolean isEnable) {
        try {
            @SuppressLint("PrivateApi") Class<?> cls = Class.forName("android.provider.MiuiSettings$Ad");
            Method declaredMethod = cls.getDeclaredMethod(
                    "setPersonalizedAdEnable", ContentResolver.class, boolean.class);
            declaredMethod.invoke(null, context.getContentResolver(), isEnable);
        } catch (Exception e) {
            MLog.e(TAG, "setPersonalizedAdEnable exception: ", e);
        }
    }

    public static boolean isPersonalizedAdDialogPromoted(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> cls = Class.forName("android.provider.MiuiSettings$Ad");
            Method declaredMethod = cls.getDeclaredMethod(
                    "isPersonalizedAdDialogPromoted", ContentResolver.class);
            Object invoke = declaredMethod.invoke(null, context.getContentResolver());
            // Any non-Boolean result, including null, gives true, as does any exception below.
            return invoke instanceof Boolean ? (boolean) invoke : true;
        } catch (Exception e) {
            MLog.e(TAG, "isPersonalizedAdDialogPromoted exception: ", e);
        }
        return true;
    }

    public static void setPersonalizedAdDialogPromoted(Context context, boolean b) {
        try {
            @SuppressLint("PrivateApi") Class<?> cls = Class.forName("android.provider.MiuiSettings$Ad");
            Method declaredMethod = cls.getDeclaredMethod(
                    "setPersonalizedAdDialogPromoted", ContentResolver.class, boolean.class);
            declaredMethod.invoke(null, context.getContentResolver(), b);
        } catch (Exception e) {
            MLog.e(TAG, "setPersonalizedAdDialogPromoted exception: ", e);
        }
    }

    /**
     * Non-international builds give false and international builds outside the region set give
     * true; only inside the set does the personalized-ad setting decide.
     */
    public static boolean isGaidEnableInCurrentRegion(Context context) {
        if (!isInternationalBuild()) {
            return false;
        } else if (!isInEURegion()) {
            return true;
        }

        return isPersonalizedAdEnabled(context);
    }

    public static boolean isPersonalizedAdEnabled(Context context) {
        try {
            @SuppressLint("PrivateApi") Class<?> cls = Class.forName("android.provider.MiuiSettings$Ad");
            Method declaredMethod = cls.getDeclaredMethod(
                    "isPersonalizedAdEnabled", ContentResolver.class);
            Object invoke = declaredMethod.invoke(null, context.getContentResolver());
            // 默認true
            return invoke instanceof Boolean ? (boolean) invoke : true;
        } catch (Exception e) {
            MLog.d(TAG, "isPersonalizedAdEnabled exception: ", e);
        }
        return true;
    }

    public static void setPersonalizedAdEnableTime(Context context, long time) {
        try {
            @SuppressLint("PrivateApi") Class<?> ad = Class.forName("android.provider.MiuiSettings$Ad");
            Method declaredMethod = ad.getDeclaredMethod(
                    "setPersonalizedAdEnableTime", ContentResolver.class, long.class);
            declaredMethod.invoke(null, context.getContentResolver(), time);
        } catch (Exception e) {
            MLog.e(TAG, "Failed to setPersonalizedAdEnableTime: ", e);
        }
    }

    public static long getPersonalizedAdEnableTime(Context context) {
        long time = 0;
        try {
            @SuppressLint("PrivateApi") Class<?> ad = Class.forName("android.provider.MiuiSettings$Ad");
            Method declaredMethod = ad.getDeclaredMethod(
                    "getPersonalizedAdEnableTime", ContentResolver.class);
            Object value = declaredMethod.invoke(null, context.getContentResolver());
            // Only a Long result replaces the default 0; other result types and failures return 0.
            if (value instanceof Long) {
                time = (long) value;
            }
        } catch (Exception e) {
            MLog.e(TAG, "Failed to getPersonalizedAdEnableTime: ", e);
        }
        return time;
    }

    /**
     * 判断是否开启了log上传开关，读取失败时开发版默认开启
     */
    public static boolean isUploadLogEnabled(Context context) {
        // The default used when the setting is absent or the reflective read fails is 1 on dev
        // builds and 0 otherwise.
        int defAlphaInternetProtected = Build.IS_DEV_BUILD ? 1 : 0;
        boolean isEnable = defAlphaInternetProtected != 0;
        try {
            Class<?> ezServiceAccessClazz = Class.forName(
                    "miui.provider.ExtraSettings$Secure");
            Method getIntMethod = ezServiceAccessClazz.getMethod("getInt",
                    new Class[]{ContentResolver.class, String.class, Integer.TYPE});
            // The setting key comes from the UPLOAD_LOG static field of the hidden class, and the
            // default above is passed to its getInt, so a missing value also falls back to it.
            Field uploadLogField = ezServiceAccessClazz.getField("UPLOAD_LOG");
            Object uploadLogVal = uploadLogField.get(null);
            boolean isLogPermitted = ((Integer) getIntMethod.invoke(null,
                    new Object[]{context.getContentResolver(), uploadLogVal,
                            defAlphaInternetProtected})).intValue() != 0;
            isEnable = isLogPermitted;
        } catch (Exception e) {
            // Nothing to do
        }
        return isEnable;
    }

    /**
     * get notch config info
     *
     * @return notch config info
     */
    public static boolean isNotch() {
        String config = SystemProperties.get("ro.miui.notch");
        // Only the exact property value "1" counts as a notch device; null or any other value
        // gives false.
        return config != null && config.equals("1");
    }

    /**
     * Does nothing on non-notch devices; otherwise ORs flag into the hidden extraFlags field of
     * the params, so bits already set stay set, for example 0x100 | 0x300 gives 0x300.
     */
    public static void addNotchFlagForWindowManagerLayoutParams(WindowManager.LayoutParams params, int flag) {
        if (!isNotch()) {
            return;
        }

        try {
            Field extraFlagField = params.getClass().getDeclaredField("extraFlags");
            extraFlagField.setAccessible(true);
            extraFlagField.set(params, (int) extraFlagField.get(params) | flag);
        } catch (Exception e) {
            MLog.e(TAG, "addNotchFlagForWindowManagerLayoutParams exception", e);
        }
    }

    /**
     * get notch hidden config info
     *
     * @return is notch hidden
     */
    public static boolean isNotchHiddenV1(Context context) {
        // Global setting "force_black" equal to 1 counts as hidden; missing defaults to 0.
        return 1 == Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
    }

    /**
     * get notch hidden config info
     *
     * @return is notch hidden
     */
    public static boolean isNotchHiddenV2(Context context) {
        return 1 == Settings.Global.getInt(context.getContentResolver(), "force_black_v2", 0);
    }

    /**
     * 获取应用的fancy图标，参数为应用包名 <br/>
     * 需要在UI线程调用
     */
    public static Drawable getFancyIconDrawableInMainThread(Context context, String pkgName) {
        // Throws before any work when called off the main thread.
        if (!SystemInfoUtils.isMainThread()) {
            throw new RuntimeException("must be invoked in MianThread");
        }
        try {
            String verName = SystemInfoUtils.getVersionName(context, pkgName);
            if (TextUtils.isEmpty(verName)) {
                // An empty version name for the package returns null, which differs from the
                // fallback icon returned on failure below.
                return null;
            }
            Class<?> clz = Class.forName("miui.maml.util.AppIconsHelper");
            Drawable ret = (Drawable) clz.getDeclaredMethod("getIconDrawable", Context.class,
                    String.class, String.class, long.class).invoke(null, context, pkgName,
                    verName,
                    IconConstants.ICON_CACHE_TIME);
            // A null result from the reflective icon helper, or any exception, falls back to
            // SystemInfoUtils.getAppIcon for the same package.
            return ret == null ? SystemInfoUtils.getAppIcon(context, pkgName) : ret;
        } catch (Exception e) {
            MLog.e(TAG, "getFancyIconDrawableInMainThread exception", e);
            return SystemInfoUtils.getAppIcon(context, pkgName);
        }
    }
}
