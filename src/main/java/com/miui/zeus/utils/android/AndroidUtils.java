/*
 * Static helpers that read device, package, display, battery, memory and locale details from the
 * Android framework and system properties, mostly returning null, -1, 0, false or an empty string
 * instead of throwing when a lookup fails. System properties are read once when the class loads,
 * and their getters return that snapshot. Screen sizes, bar heights and the caller's own version
 * code are computed lazily into volatile statics, where 0 or -1 means "not yet known". The status
 * and navigation bar heights use double-checked locking on the class. Archive queries all go
 * through getArchivePackageInfo, and installed-package queries through getPackageInfo.
 */
package com.miui.zeus.utils.android;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.system.SystemProperties;
import com.miui.zeus.utils.GlobalHolder;
import com.miui.zeus.utils.PluginContextWrapper;
import com.miui.zeus.utils.io.IOUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AndroidUtils {
    private static final String TAG = "AndroidUtils";

    /**
     * Cached version code of the caller's own package. -1 means not read yet, so a lookup that
     * itself yields -1 (not installed) is repeated on every call, while -2 (disabled) is kept.
     */
    private static volatile int sVersionCode = -1;
    private static final String UNKNOWN_STATE = "UNKNOWN";
    /**
     * Read once at class load, so later property changes are not seen until the process restarts.
     */
    private static final String MIUI_VERSION_NAME = SystemProperties.get("ro.miui.ui.version.name", UNKNOWN_STATE);
    /**
     * The only property here read without a default; getPlatformName tests it for null together
     * with the version name.
     */
    private static final String MIUI_VERSION_CODE = SystemProperties.get("ro.miui.ui.version.code");
    private static final String MOD_DEVICE = SystemProperties.get("ro.product.mod_device", "");
    private static final String CUSTOMIZED_REGION = SystemProperties.get("ro.miui.customized.region", "");
    private static final String COTA_CARRIER = SystemProperties.get("persist.sys.cota.carrier", "");
    private static final String CARRIER = SystemProperties.get("ro.carrier.name", "");
    private static final String RSA3_0 = SystemProperties.get("ro.com.miui.rsa", "");
    private static final String RSA4_0 = SystemProperties.get("ro.com.miui.rsa.feature", "");
    private static final String PERSIST_CARRIER = SystemProperties
            .get("persist.sys.carrier.name", "");
    private static final String SKU = SystemProperties.get("ro.miui.build.region", "");

    /**
     * Sentinels that getVersionCode(Context, String) returns in place of a real version code.
     */
    public static final int PACKAGE_DISABLE = -2;
    public static final int PACKAGE_NOT_INSTALL = -1;

    /**
     * Pixel heights kept after the first successful lookup; 0 means not computed or the lookup
     * failed, which makes the next call try again.
     */
    private static volatile int sStatusBarHeight;
    private static volatile int sNavBarHeight;

    private static final String PREF_FILE = "_m_rec";
    private static final long QUERY_TIME = 60000;

    /**
     * Time in ms of the previous isForeground query, shared by all callers and compared against
     * the QUERY_TIME window of 60000 ms.
     */
    private static volatile long lastQueryTime;
    /**
     * Created from the first non-null context passed to getGdprContent and reused afterwards, even
     * when later calls pass a different context.
     */
    private static SharedPreferences mDefaultSharedPreferences;
    private static String mWebUserAgent = "";


    private AndroidUtils() {

    }

    /**
     * Fails fast with a RuntimeException when the calling thread owns the main looper, so blocking
     * work cannot run there.
     */
    public static void avoidOnMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("Should not run on main thread.");
        }
    }

    /**
     * Returns the free space of the filesystem that holds the path, not the size of its contents:
     * block size times available blocks, divided by 1024. For example, 4096-byte blocks with 1000
     * free give 4096000 bytes, which is 4000 K; a null file gives 0.
     */
    private static long calculateDirectorySizeInK(File file) {
        if (file == null) {
            return 0;
        }
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks / 1024;
    }

    /**
     * Integer division, so files under 1024 bytes report 0; a path that does not exist also
     * reports 0 because File.length returns 0 for it.
     */
    public static long calculateFileSizeInK(File file) {
        if (file == null) {
            return 0;
        }
        return file.length() / 1024;
    }

    /**
     * Checks the permission for the caller's own package only. Any exception is logged and counted
     * as denied, and every outcome is logged at info level.
     */
    public static boolean grantedPermission(Context context, String permission) {
        boolean granted;
        try {
            granted = context.getPackageManager()
                    .checkPermission(permission,
                            context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            MLog.e(TAG, "Check permission exception", e);
            granted = false;
        }

        MLog.i(TAG, String.format("Check permission %s %s %s",
                context.getPackageName(),
                permission,
                granted ? "granted" : "denied"));
        return granted;
    }

    public static int dpToPx(Context context, int dp) {
        float densityDpi = context.getResources().getDisplayMetrics().density;
        // For example, density 2.75 and 10 dp give 27.5, which rounds to 28 px.
        return Math.round(((float) dp) * densityDpi);
    }

    /**
     * Drawables reporting PixelFormat.OPAQUE (-1) get RGB_565 with no alpha channel, and all
     * others get ARGB_8888. The bitmap takes the intrinsic size, so a drawable without one (-1)
     * makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // The bounds reach 2 px past each bitmap edge, so the drawing is stretched by 4 px in each
        // dimension and its outermost pixels are clipped.
        drawable.setBounds(-2, -2, width + 2, height + 2);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds an instance of a platform notification-extra class by reflection, sets its targetPkg
     * to packageName and its customizedIcon to true, then stores it in the notification's public
     * extraNotification field. That store comes last, so any missing class or field leaves the
     * notification untouched and only logs the exception.
     */
    public static void fakeNotificationTargetPackage(Notification notification, String packageName) {
        try {
            Class miNotification = Class.forName("android.app.MiuiNotification");
            Object notificationObj = miNotification.newInstance();
            Field field = miNotification.getDeclaredField("targetPkg");
            field.setAccessible(true);
            field.set(notificationObj, packageName);
            field = miNotification.getDeclaredField("customizedIcon");
            field.setAccessible(true);
            field.set(notificationObj, Boolean.TRUE);
            field = notification.getClass().getField("extraNotification");
            field.setAccessible(true);
            field.set(notification, notificationObj);
        } catch (Exception e) {
            MLog.e(TAG, "fakeNotificationTargetPackage exception", e);
        }
    }

    /**
     * Divides bytes by 1048576 to get MiB and formats with pattern ".00". For example, 1572864
     * bytes give "1.50", and values under one have no leading zero, so 524288 bytes give ".50".
     */
    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat(".00");
        return df.format(((double) size) / 1048576.0d);
    }

    /**
     * Returns the global setting as a decimal string, "0" when it is unset, and null only when the
     * lookup throws.
     */
    public static String getAgreeTime(Context context) {
        try {
            long agreeTime = Settings.Global.getLong(context.getContentResolver(), "miui_terms_agreed_time", 0);
            return String.valueOf(agreeTime);
        } catch (Exception e) {
            MLog.e(TAG, "getAgreeTime", e);
        }
        return null;
    }

    /**
     * Returns null only for an unknown package; any other exception propagates to the caller.
     */
    public static Drawable getAppIconDrawable(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Drawable drawable = pm.getApplicationIcon(packageName);
            return drawable;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e(TAG, "getAppIconDrawable exception", e);
            return null;
        }
    }

    /**
     * Returns the given context unchanged when it has no application context, and null for null.
     */
    public static Context getApplicationContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        return context;
    }

    public static String getApplicationName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // The String cast is inside the try, so a label of another CharSequence type is caught
            // and reported as null, like an unknown package.
            return (String) pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (Exception e) {
            MLog.e(TAG, "getApplicationName exception", e);
            return null;
        }
    }

    /**
     * Parses an APK file that need not be installed. A null context or path, or any parse failure,
     * gives null. Callers pass 0, 64 (GET_SIGNATURES) or 4096 (GET_PERMISSIONS).
     */
    public static PackageInfo getArchivePackageInfo(Context context, String archiatePath, int flags) {
        if (context != null && archiatePath != null) {
            try {
                return context.getPackageManager().getPackageArchiveInfo(archiatePath, flags);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static String getArchivePackageName(Context context, String archiatePath) {
        PackageInfo pi = getArchivePackageInfo(context, archiatePath, 0);
        return pi != null ? pi.packageName : null;
    }

    public static Signature[] getArchiveSignature(Context context, String archiatePath) {
        PackageInfo pi = getArchivePackageInfo(context, archiatePath, 64);
        return pi != null ? pi.signatures : null;
    }

    /**
     * Hex-encodes only the first signature's bytes; an unparsable archive or an empty signature
     * array gives null.
     */
    public static String getArchiveSignatureString(Context context, String archiatePath) {
        Signature[] signatures = getArchiveSignature(context, archiatePath);
        if (signatures != null && signatures.length > 0) {
            return IOUtils.byteArray2HexString(signatures[0].toByteArray());
        }
        return null;
    }

    public static int getArchiveVersionCode(Context context, String archiatePath) {
        PackageInfo pi = getArchivePackageInfo(context, archiatePath, 0);
        return pi != null ? pi.versionCode : -1;
    }

    public static String getArchiveVersionName(Context context, String archiatePath) {
        PackageInfo pi = getArchivePackageInfo(context, archiatePath, 0);
        return pi != null ? pi.versionName : null;
    }

    public static int getBatteryPower(Context context) {
        int level = 0;
        try {
            // Registering a null receiver for the sticky BATTERY_CHANGED broadcast returns its
            // last intent without registering anything. The raw "level" extra is returned without
            // dividing by "scale", and 0 is returned on failure.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            level = batteryIntent.getIntExtra("level", 0);
        } catch (Exception e) {
            MLog.e(TAG, "getBatteryPower", e);
        }
        return level;
    }

    public static String getBatteryTemperature(Context context) {
        String tempValue = null;
        try {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            int tempInt = batteryIntent.getIntExtra("temperature", 0);
            // The extra is in tenths of a degree Celsius, so 315 becomes "31.5"; failure gives
            // null.
            double temp = tempInt / 10.0;
            tempValue = String.valueOf(temp);
        } catch (Exception e) {
            MLog.e(TAG, "getBatteryTemperature", e);
        }
        return tempValue;
    }

    public static List<String> getCallerPackageNames(Context context, int uid) {
        try {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames != null) {
                // A fixed-size list backed by the array; an unknown uid or any failure gives null.
                return Arrays.asList(packageNames);
            }
        } catch (Exception e) {
            MLog.e(TAG, "getCallerPackageNames exception", e);
        }
        return null;
    }

    public static String getCarrierName() {
        return CARRIER;
    }

    public static String getCotaCarrier() {
        return COTA_CARRIER;
    }

    public static String getCustomizedRegion() {
        return CUSTOMIZED_REGION;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static float getDeviceDensity(Context context) {
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            MLog.e(TAG, "getDeviceDensity exception", e);
            // -1 marks failure, since a real density is always positive.
            return -1.0f;
        }
    }

    public static String getFontScale(Context context) {
        try {
            // Reads fontScale from a copy of the current configuration and returns it as text such
            // as "1.0"; failure gives null.
            Configuration configuration = new Configuration();
            configuration.updateFrom(context.getResources().getConfiguration());
            return String.valueOf(configuration.fontScale);
        } catch (Exception e) {
            MLog.e(TAG, "getFontScale", e);
            return null;
        }
    }

    /**
     * A null context or no stored value gives an empty string; otherwise this returns the TCF
     * consent string kept in the default shared preferences.
     */
    public static String getGdprContent(Context context) {
        if (context == null) {
            return "";
        }
        if (mDefaultSharedPreferences == null) {
            mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mDefaultSharedPreferences.getString("IABTCF_TCString", "");
    }

    public static String getLanguage() {
        // The system property takes priority when non-empty; otherwise the default locale's
        // language code, such as "en", is used.
        String lang = SystemProperties.get("persist.sys.language", "");
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    public static String getLauncherActivity(Context context, String packageName) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setPackage(packageName);
        intent.addCategory("android.intent.category.LAUNCHER");
        try {
            List<ResolveInfo> lists = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (lists != null && !lists.isEmpty()) {
                // Takes the first launcher activity in PackageManager's order and returns its
                // class name; null when there is none or the query throws.
                return ((ResolveInfo) lists.get(0)).activityInfo.name;
            }
        } catch (Exception e) {
            MLog.e(TAG, "getLauncherActivity exception", e);
        }
        return null;
    }

    public static String getLocale() {
        return Locale.getDefault() != null
                ? Locale.getDefault().toString() : "";
    }

    public static String getMIUIVersionCode() {
        // Built from Build.VERSION.INCREMENTAL, not from the version-code property read at class
        // load.
        String value = Build.VERSION.INCREMENTAL;
        return TextUtils.isEmpty(value) ? UNKNOWN_STATE : value;
    }

    public static String getMIUIVersionName() {
        return MIUI_VERSION_NAME;
    }

    public static String getModDevice() {
        return MOD_DEVICE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The check outside the lock is the fast path once a positive height is cached. When the
     * "navigation_bar_height" resource is missing, the height stays 0, and every call takes the
     * lock and looks it up again.
     */
    public static int getNavigationBarHeight(Context context) {
        if (sNavBarHeight > 0) {
            return sNavBarHeight;
        }
        synchronized (AndroidUtils.class) {
            if (sNavBarHeight == 0) {
                int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resId > 0) {
                    sNavBarHeight = context.getResources().getDimensionPixelSize(resId);
                }
            }
        }
        return sNavBarHeight;
    }

    /**
     * Turns every failure, an unknown package included, into null. The signature, version,
     * enabled, installed and system-app checks below all rely on this.
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context != null ? context.getPackageName() : null;
    }

    public static long getPartitionRemainCapacitySizeInK() {
        // Free space of the data partition in K, computed by calculateDirectorySizeInK.
        return calculateDirectorySizeInK(Environment.getDataDirectory());
    }

    public static String getPersistCarrier() {
        return PERSIST_CARRIER;
    }

    public static String getPlatformName() {
        // Returns "android" only when both properties came back null; an empty value counts as
        // present.
        return (MIUI_VERSION_NAME == null && MIUI_VERSION_CODE == null) ? "android" : "xiaomi";
    }

    /**
     * Tries three sources in order: the region system property, then the country of the first
     * LocaleList entry read by reflection, then the default locale's country. An exception is
     * logged, and whatever country holds at that point is returned.
     */
    public static String getRegion() {
        String country = SystemProperties.get("ro.miui.region", "");
        try {
            if (TextUtils.isEmpty(country)) {
                Class<?> localeManagerClass = Class.forName("android.os.LocaleList");
                Method mGetDefault = localeManagerClass.getMethod("getDefault");
                Object mObjectLocaleList = mGetDefault.invoke(null);
                Method mSize = mObjectLocaleList.getClass().getMethod("size");
                Object size = mSize.invoke(mObjectLocaleList);
                // The size check keeps get(0) from running on an empty locale list.
                if (size instanceof Integer && (Integer) size > 0) {
                    Method mGet = mObjectLocaleList.getClass().getMethod("get", int.class);
                    //语言中第一个
                    Object mLocale = mGet.invoke(mObjectLocaleList, 0);
                    Method mGetCountry = mLocale.getClass().getMethod("getCountry");
                    Object mCountry = mGetCountry.invoke(mLocale);
                    if (mCountry instanceof String) {
                        country = (String) mCountry;
                    }
                }
                if (TextUtils.isEmpty(country)) {
                    country = Locale.getDefault().getCountry();
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, "getRegion e : ", e);
        }
        return country;
    }

    public static String getRomVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getRsa30() {
        return RSA3_0;
    }

    public static String getRsa40() {
        return RSA4_0;
    }

    /**
     * Takes the larger of the real display dimensions, so the result does not depend on
     * orientation; for example, 2400×1080 in landscape still reports 2400. It is cached after the
     * first call and never refreshed.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        if (sScreenHeight == 0) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRealMetrics(realDisplayMetrics);
            sScreenHeight = Math.max(realDisplayMetrics.heightPixels, realDisplayMetrics.widthPixels);
        }
        return sScreenHeight;
    }

    /**
     * Declared after getScreenHeight but shared with it; 0 means not measured yet.
     */
    private static volatile int sScreenWidth;
    private static volatile int sScreenHeight;

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        if (sScreenWidth == 0) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRealMetrics(realDisplayMetrics);
            sScreenWidth = Math.min(realDisplayMetrics.heightPixels, realDisplayMetrics.widthPixels);
        }
        return sScreenWidth;
    }

    public static Signature[] getSignature(Context context, String pkgName) {
        PackageInfo pi = getPackageInfo(context, pkgName, 64);
        return pi != null ? pi.signatures : null;
    }

    public static String getSku() {
        return SKU;
    }

    /**
     * Reads the framework's internal status_bar_height dimen id by reflection and resolves it
     * through the plugin context's resources. A result of 0 falls back to 20 dp on the system
     * display metrics, for example 55 px at density 2.75. Any exception leaves 0, so the next call
     * retries.
     */
    public static int getStatusBarHeight() {
        if (sStatusBarHeight > 0) {
            return sStatusBarHeight;
        }
        synchronized (AndroidUtils.class) {
            if (sStatusBarHeight == 0) {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    sStatusBarHeight = PluginContextWrapper.convertGlobalContextToPluginContext().getResources().getDimensionPixelSize(x);
                    if (sStatusBarHeight == 0) {
                        // about 20dp
                        sStatusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, Resources.getSystem().getDisplayMetrics());
                    }
                    MLog.d(TAG, "statusBarHeight:" + sStatusBarHeight);
                } catch (Exception e) {
                    MLog.e(TAG, "getStatusBarHeight exception", e);
                }
            }
        }
        return sStatusBarHeight;
    }

    /**
     * Calls getNetworkOperatorForPhone by reflection for slots 0 and 1 and joins the results as
     * "a,b". The default network operator is returned when both are empty or when reflection
     * fails, and null only when the outer calls throw.
     */
    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Class<?> clazz = Class.forName(telephonyManager.getClass().getName());
                Method method = clazz.getMethod("getNetworkOperatorForPhone", int.class);
                Object result0 = method.invoke(telephonyManager, 0);
                Object result1 = method.invoke(telephonyManager, 1);
                // String.valueOf turns a null result into the text "null", which is not empty, so
                // one null slot still produces a joined value such as "null,31026".
                if (TextUtils.isEmpty(String.valueOf(result0)) && TextUtils.isEmpty(String.valueOf(result1))) {
                    return telephonyManager.getNetworkOperator();
                } else {
                    return result0 + "," + result1;
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            return telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            MLog.e(TAG, "getBatteryPower", e);
        }
        return null;
    }

    /**
     * Available RAM in bytes as reported by ActivityManager, or -1 on failure.
     */
    public static long getSystemAvailableMemory(Context context) {
        long available = -1;
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mMemoryInfo);
            available = mMemoryInfo.availMem;
        } catch (Exception e) {
            MLog.e(TAG, "getSystemAvailableMemorySize", e);
        }
        return available;
    }

    /**
     * Same lookup as getSystemAvailableMemory, formatted as MiB text through formatFileSize; null
     * on failure.
     */
    public static String getSystemAvailableMemorySize(Context context) {
        String availSpace;
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mMemoryInfo);
            long memSize = mMemoryInfo.availMem;
            availSpace = formatFileSize(memSize);
        } catch (Exception e) {
            MLog.e(TAG, "getSystemAvailableMemorySize", e);
            availSpace = null;
        }
        return availSpace;
    }

    public static String getUA() {
        // The JVM's http.agent system property, returned as is.
        return System.getProperty("http.agent");
    }

    /**
     * Looks up the caller's own package once and caches the result, including the -2 disabled
     * sentinel.
     */
    public static int getVersionCode(Context context) {
        if (sVersionCode == -1) {
            sVersionCode = AndroidUtils.getVersionCode(context, context.getPackageName());
        }
        return sVersionCode;
    }

    /**
     * Three outcomes: -1 when the package is not found, -2 when it is installed but disabled, and
     * its versionCode otherwise.
     */
    public static int getVersionCode(Context context, String pkgName) {
        PackageInfo p = getPackageInfo(context, pkgName, 0);
        if (p == null) {
            return -1;
        } else if (p.applicationInfo.enabled) {
            return p.versionCode;
        } else {
            return -2;
        }
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String pkgName) {
        PackageInfo pi = getPackageInfo(context, pkgName, 0);
        return pi != null ? pi.versionName : null;
    }

    /**
     * False when the package is missing or has no ApplicationInfo; otherwise the enabled flag.
     */
    public static boolean isAppEnabled(Context context, String pkgName) {
        boolean enabled = false;
        PackageInfo info = getPackageInfo(context, pkgName, 0);
        if (info == null) {
            return false;
        }
        ApplicationInfo applicationInfo = info.applicationInfo;
        if (applicationInfo != null) {
            enabled = applicationInfo.enabled;
        }
        return enabled;
    }

    /**
     * True when the package is the top activity of any of up to 30 running tasks, the foreground
     * task included. On recent Android versions getRunningTasks reports mostly the caller's own
     * tasks.
     */
    public static boolean isAppOnBackground(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(30);
            if (tasks != null) {
                for (ActivityManager.RunningTaskInfo task : tasks) {
                    String packageName = task.topActivity.getPackageName();
                    if (TextUtils.equals(packageName, pkgName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, "isAppOnBackground exception", e);
        }
        return false;
    }

    public static boolean isC3S() {
        // Each device check compares one literal codename, ignoring case, against Build.DEVICE or
        // the cust_device property; the "unknown" default never matches any of them.
        return "ice".equalsIgnoreCase(Build.DEVICE) || "ice".equalsIgnoreCase(SystemProperties.get("ro.miui.cust_device", "unknown"));
    }

    public static boolean isC3S2() {
        return "water".equalsIgnoreCase(Build.DEVICE) || "water".equalsIgnoreCase(SystemProperties.get("ro.miui.cust_device", "unknown"));
    }

    public static boolean isC3Y() {
        return "blue".equalsIgnoreCase(Build.DEVICE) || "blue".equalsIgnoreCase(SystemProperties.get("ro.miui.cust_device", "unknown"));
    }

    public static boolean isC3Y2() {
        return "klein".equalsIgnoreCase(Build.DEVICE) || "klein".equalsIgnoreCase(SystemProperties.get("ro.miui.cust_device", "unknown"));
    }

    public static boolean isC3Z() {
        return "serenity".equalsIgnoreCase(Build.DEVICE) || "serenity".equalsIgnoreCase(SystemProperties.get("ro.miui.cust_device", "unknown"));
    }

    public static boolean isDark(Context context) {
        if (context == null) {
            return false;
        }
        // 48 is UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES, so this is true only when night
        // mode is explicitly on.
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }

    public static boolean isDebugBuild() {
        try {
            // Reads the static DEBUG field of BuildConfig in the host application's package by
            // reflection; a missing class or field gives false.
            return ((Boolean) Class.forName(GlobalHolder.getApplicationContext().getPackageName() + ".BuildConfig").getField("DEBUG").get(null)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only for the process named exactly after the package, so a process such as "pkg:remote"
     * gives false.
     */
    public static boolean isDefaultProcess(Context context) {
        String processName = ProcessUtils.getCurrentProcessName();
        return TextUtils.equals(context.getPackageName(), processName);
    }

    /**
     * A null context counts as not provisioned, but a settings exception counts as provisioned
     * (true). Only the not-provisioned result is logged.
     */
    public static boolean isDeviceProvisioned(Context context) {
        if (context == null) {
            return false;
        }
        try {
            boolean settingEnabled = false;
            if (Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) != 0) {
                settingEnabled = true;
            }
            boolean provisioned = settingEnabled;
            if (!provisioned) {
                MLog.d(TAG, "Provisioned: " + provisioned);
            }
            return provisioned;
        } catch (Exception e) {
            MLog.e(TAG, "isDeviceProvisioned exception", e);
            return true;
        }
    }

    public static boolean isFirstBoot() {
        try {
            // Gets the static package manager from ActivityThread by reflection and asks it
            // isFirstBoot; any failure gives false.
            Object obj = Class.forName("android.app.ActivityThread").getMethod("getPackageManager", new Class[0]).invoke(null, new Object[0]);
            return ((Boolean) obj.getClass().getMethod("isFirstBoot", new Class[0]).invoke(obj, new Object[0])).booleanValue();
        } catch (Exception e) {
            MLog.e(TAG, "IsFirstBoot exception", e);
            return false;
        }
    }

    /**
     * Returns true only when the previous call came less than 60 s ago and the target is the
     * package of the top task. Every call with valid arguments resets lastQueryTime, even when the
     * task query throws. For example, the first call ever sees lastQueryTime 0 and returns false
     * even if the package is in front; a second call 10 s later with the package on top returns
     * true.
     */
    public static boolean isForeground(Context context, String pkgName) {
        boolean withTime = false;
        if (!(context == null || TextUtils.isEmpty(pkgName))) {
            boolean result = System.currentTimeMillis() - lastQueryTime < QUERY_TIME;
            withTime = result;
            boolean foreGroundResult = false;
            try {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
                // Guards every step before topActivity is dereferenced; any missing piece leaves
                // the match false.
                if (!(runningTaskInfos == null || runningTaskInfos.isEmpty() || runningTaskInfos.get(0) == null || ((ActivityManager.RunningTaskInfo) runningTaskInfos.get(0)).topActivity == null)) {
                    foreGroundResult = TextUtils.equals(((ActivityManager.RunningTaskInfo) runningTaskInfos.get(0)).topActivity.getPackageName(), pkgName);
                }
            } catch (Exception e) {
                MLog.e(TAG, "isForeground exception", e);
            }
            lastQueryTime = System.currentTimeMillis();
            if (!foreGroundResult || !withTime) {
                result = false;
            }
            withTime = result;
        }
        return withTime;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isMiAndroidDefault() {
        return isC3Y() || isC3Y2();
    }

    /**
     * Also true when the native_android config property is set, even if no codename matches.
     */
    public static boolean isMiAndroidDefaultOrGo() {
        if (isMiAndroidDefault() || isMiAndroidGo()) {
            return true;
        }
        return SystemProperties.getBoolean("ro.config.native_android", false);
    }

    public static boolean isMiAndroidGo() {
        return isC3S() || isC3S2() || isC3Z();
    }

    /**
     * Counts as installed only when both PackageInfo and its ApplicationInfo are present.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean installed = false;
        PackageInfo packageInfo = getPackageInfo(context, pkgName, 0);
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            installed = true;
        }
        return installed;
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM.
        return applicationInfo != null && (applicationInfo.flags & 1) != 0;
    }

    public static boolean isSystemApp(Context context) {
        // A null context is treated as a system app.
        return context != null ? isSystemApp(context.getApplicationInfo()) : true;
    }

    public static boolean isSystemApp(Context context, String pkgName) {
        try {
            // An unknown package makes getPackageInfo return null, and the resulting
            // NullPointerException is caught as false.
            return isSystemApp(getPackageInfo(context, pkgName, 0).applicationInfo);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer. An empty url, no
     * handling activity, or any other exception gives false.
     */
    public static boolean openUrl(String url, Context context) {
        try {
            MLog.d(TAG, "open Url " + url);
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            MLog.e(TAG, "openUrl exception", e);
        }
        return false;
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    public static boolean startAppWithPackageName(Context context, String packageName) {
        try {
            // The launch intent is null for a package without a launcher entry, which gives false
            // without starting anything.
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            MLog.e(TAG, "startAppWithPackageName exception", e);
        }
        return false;
    }

    public static void startRecord() {
        // The trace name is built from the current local time with a 12-hour hour field; each call
        // should be paired with stopRecord to close the trace.
        Debug.startMethodTracing("sample-"
                + new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss", Locale.getDefault()).format(new Date()));
    }

    public static void stopRecord() {
        Debug.stopMethodTracing();
    }

    /**
     * 4096 is GET_PERMISSIONS. An unparsable archive or one that requests no permissions is
     * reported as false.
     */
    public static boolean usedInstallPackagesPermission(Context context, String apkFile) {
        boolean usedINSTALLPACKAGESPermission = false;
        PackageInfo pi = getArchivePackageInfo(context, apkFile, 4096);
        String[] requested = pi != null && pi.requestedPermissions != null
                ? pi.requestedPermissions : new String[0];
        // Stops at the first INSTALL_PACKAGES entry; the substituted empty array lets the loop run
        // without null checks.
        for (String tmpPer : requested) {
            if ("android.permission.INSTALL_PACKAGES".equals(tmpPer)) {
                usedINSTALLPACKAGESPermission = true;
                break;
            }
        }
        if (!usedINSTALLPACKAGESPermission) {
            MLog.d(TAG, "no INSTALL_PACKAGES permission!");
        }
        return usedINSTALLPACKAGESPermission;
    }

}
