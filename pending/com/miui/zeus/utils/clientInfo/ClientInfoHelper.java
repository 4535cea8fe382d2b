/*
 * Assembles JSON snapshots of the device, the user's locale and network, the host application and
 * installed app versions. buildCommonClientInfo nests the five section builders under the public
 * KEY_ constants, and each builder can also be called on its own. Every section builder catches
 * and logs its own exceptions, so a failing probe leaves that section partly filled instead of
 * aborting the whole object. The class holds no state beyond constants.
 */
package com.miui.zeus.utils.clientInfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.MIUI;
import com.miui.zeus.utils.StringUtils;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.utils.clientInfo.utils.AdvertisingIdHelper;
import com.miui.zeus.utils.clientInfo.utils.GuUtils;
import com.miui.zeus.utils.network.NetworkUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder; the private constructor below keeps it from being instantiated.
 */
public final class ClientInfoHelper {

    /**
     * Section and field keys shared with callers; the five section keys used here name the nested
     * objects in buildCommonClientInfo, and the others are exposed for callers assembling other
     * parts of a request.
     */
    public static final String KEY_CONTEXT = "context";
    public static final String KEY_DEVICE_INFO = "deviceInfo";
    public static final String KEY_USER_INFO = "userInfo";
    public static final String KEY_CLIENT_INFO = "clientInfo";
    public static final String KEY_APPLICATION_INFO = "applicationInfo";
    public static final String KEY_APP_VERSION_INFO = "appsVersionInfo";
    public static final String KEY_APP_INFO = "appInfo";
    public static final String KEY_IMP_REQUESTS = "impRequests";
    public static final String KEY_GAME_FOLDER_INFO = "folderInfoJson";
    public static final String KEY_GAME_FOLDER_VERSION = "v";
    public static final String KEY_GAME_FOLDER_IS_NOT_FIRST = "isNotFirst";
    public static final String KEY_SDK_VERSION = "sv"; //SDK 版本


    private static final String KEY_APPLICATION_INFO_PLATFORM = "platform";
    private static final String KEY_APPLICATION_INFO_PACKAGE_NAME = "packageName";
    private static final String KEY_APPLICATION_INFO_VERSION = "version";
    private static final String KEY_HAS_UC = "hasUc";


    private static final String KEY_DEVICE_INFO_SCREEN_WIDTH = "screenWidth";
    private static final String KEY_DEVICE_INFO_SCREEN_HEIGHT = "screenHeight";
    private static final String KEY_DEVICE_INFO_SCREEN_DENSITY = "screenDensity";
    private static final String KEY_DEVICE_INFO_MODEL = "model";
    private static final String KEY_DEVICE_INFO_DEVICE = "device";
    private static final String KEY_DEVICE_INFO_ANDROID_VERSION = "androidVersion";
    private static final String KEY_DEVICE_INFO_MOD_DEVICE = "modDevice";
    private static final String KEY_DEVICE_INFO_CUSTOMIZED_REGION = "customizedRegion";
    private static final String KEY_DEVICE_INFO_COTA_CARRIER = "cota";
    private static final String KEY_DEVICE_INFO_MIUI_VERSION_CODE = "miuiVersion";
    private static final String KEY_DEVICE_INFO_MIUI_VERSION_NAME = "miuiVersionName";
    private static final String KEY_DEVICE_INFO_MIUI_BUILD_CODE = "bc";
    /**
     * Public, unlike its neighbours, and also used as the JSON key for the market package's
     * version code in buildCommonAppVersionInfo.
     */
    public static final String GMC_MARKET_VERSION = "mimarketVersion";
    private static final String TAG = "ClientInfoHelper";
    private static final String KEY_DEVICE_INFO_POWER = "power";
    private static final String KEY_DEVICE_INFO_CARRIER_PROVIDER = "carrierProvider";
    private static final String KEY_DEVICE_INFO_AVAIL_MEM = "availMem";
    private static final String KEY_DEVICE_INFO_AGREED_TIME = "agreedTime";
    private static final String KEY_DEVICE_INFO_FONT_SCALE = "fontScale";
    private static final String KEY_DEVICE_INFO_OS = "os";
    private static final String KEY_DEVICE_INFO_IS_INTERNATIONAL_BUILD = "isInter";
    private static final String KEY_DEVICE_INFO_MANUFACTURER = "make";
    private static final String KEY_DEVICE_INFO_BATTERY_TEMPERATURE = "batteryTemperature";

    private static final String KEY_USER_INFO_LOCALE = "locale";
    private static final String KEY_USER_INFO_LANGUAGE = "language";
    private static final String KEY_USER_INFO_COUNTRY = "country";
    private static final String KEY_USER_INFO_NETWORK_TYPE = "networkType";
    private static final String KEY_USER_INFO_UA = "ua";
    /**
     * Despite the KEY_ prefix, this is the literal value written under the "os" field, not a key.
     */
    private static final String KEY_DEVICE_INFO_OS_VALUE = "android";
    private static final String KEY_USER_INFO_MOBILE_OPERATOR = "serviceProvider";
    private static final String KEY_USER_INFO_GAID = "gaid";
    private static final String KEY_USER_INFO_GU = "gu";
    private static final String KEY_USER_INFO_CUSTOMIZATION = "customization";
    private static final String KEY_USER_INFO_CONNECTION_TYPE = "connectionType";
    private static final String KEY_USER_INFO_IS_PERSONALIZEDADENABLED = "isPersonalizedAdEnabled";
    private static final String KEY_USER_INFO_GDPR_STR = "gdprStr";

    /**
     * Packages whose installed version codes buildCommonAppVersionInfo reports.
     */
    private static final String MARKET_PACKAGE_NAME = "com.xiaomi.mipicks";
    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

    private ClientInfoHelper() {
    }

    /**
     * Writes the version codes of the two package constants under "mimarketVersion" and
     * "googleplayVersion". An exception is logged and the object is returned with whatever was
     * already put, so the result is never null but may be empty.
     */
    public static JSONObject buildCommonAppVersionInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(GMC_MARKET_VERSION)) {
                json.put(GMC_MARKET_VERSION, AndroidUtils.getVersionCode(context, MARKET_PACKAGE_NAME));
            }
            json.put("googleplayVersion", AndroidUtils.getVersionCode(context, GOOGLE_PLAY_PACKAGE_NAME));
        } catch (Exception e) {
            MLog.e(TAG, "buildAppVersionInfo", e);
        }
        return json;
    }

    /**
     * Overload that uses the caller's own package name; a null context returns null before
     * getPackageName would be called on it.
     */
    public static JSONObject buildCommonApplicationInfo(Context context) {
        if (context == null) {
            return null;
        }
        return buildCommonApplicationInfo(context, context.getPackageName());
    }

    /**
     * Nests the five sections in a fixed order. buildCommonApplicationInfo and buildCommonContext
     * return null for a null context, and org.json's put with a null value removes the key, so
     * those entries are then simply absent.
     */
    public static JSONObject buildCommonClientInfo(Context context) throws JSONException {
        JSONObject clientInfoJson = new JSONObject();
        clientInfoJson.put(KEY_DEVICE_INFO, buildCommonDeviceInfo(context));
        clientInfoJson.put(KEY_USER_INFO, buildCommonUserInfo(context));
        clientInfoJson.put(KEY_APPLICATION_INFO, buildCommonApplicationInfo(context));
        clientInfoJson.put(KEY_CONTEXT, buildCommonContext(context));
        clientInfoJson.put(KEY_APP_VERSION_INFO, buildCommonAppVersionInfo(context));
        return clientInfoJson;
    }

    /**
     * Returns null for a null context, otherwise an object carrying the hasUc flag as the integer
     * 1 or 0 rather than a boolean.
     */
    public static JSONObject buildCommonContext(Context context) {
        if (context == null) {
            return null;
        }
        JSONObject contextJson = new JSONObject();
        try {
            boolean hasUc = false;
            contextJson.put(KEY_HAS_UC, hasUc ? 1 : 0);
        } catch (Exception e) {
            MLog.e(TAG, "BuildCommonContext Exception", e);
        }
        return contextJson;
    }


    /**
     * Collects screen metrics, build identifiers, ROM versions and live readings such as battery,
     * memory and font scale. All puts share one try block, so the first exception skips every
     * later field while the fields already put are still returned.
     */
    public static JSONObject buildCommonDeviceInfo(Context context) {
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put(KEY_DEVICE_INFO_SCREEN_WIDTH, AndroidUtils.getScreenWidth(context));
            deviceJson.put(KEY_DEVICE_INFO_SCREEN_HEIGHT, AndroidUtils.getScreenHeight(context));
            // The int cast drops any fractional part, so a value of 2.75 is sent as 2.
            deviceJson.put(KEY_DEVICE_INFO_SCREEN_DENSITY, (int) AndroidUtils.getDeviceDensity(context));
            deviceJson.put(KEY_DEVICE_INFO_MODEL, Build.MODEL);
            deviceJson.put(KEY_DEVICE_INFO_DEVICE, Build.DEVICE);
            deviceJson.put(KEY_DEVICE_INFO_ANDROID_VERSION, AndroidUtils.getRomVersion(context));
            deviceJson.put(KEY_DEVICE_INFO_MIUI_VERSION_CODE, AndroidUtils.getMIUIVersionCode());
            deviceJson.put(KEY_DEVICE_INFO_MIUI_VERSION_NAME, AndroidUtils.getMIUIVersionName());
            deviceJson.put(KEY_DEVICE_INFO_MIUI_BUILD_CODE, MIUI.getMIUIBuildCode());
            // Lower-cased with Locale.US so the result does not change with the device locale, as
            // it would with the Turkish dotless i.
            deviceJson.put(KEY_DEVICE_INFO_MANUFACTURER, Build.MANUFACTURER.toLowerCase(Locale.US));
            deviceJson.put(KEY_DEVICE_INFO_IS_INTERNATIONAL_BUILD, MIUI.isInternationalBuild());
            deviceJson.put(KEY_DEVICE_INFO_OS, KEY_DEVICE_INFO_OS_VALUE);
            //系统默认值为null就不会返回该字段
            if (MIUI.isInternationalBuild()) {
                deviceJson.put(KEY_DEVICE_INFO_MOD_DEVICE, AndroidUtils.getModDevice());
                deviceJson.put(KEY_DEVICE_INFO_CUSTOMIZED_REGION, AndroidUtils.getCustomizedRegion());
                deviceJson.put(KEY_DEVICE_INFO_COTA_CARRIER, AndroidUtils.getCotaCarrier());
            }
            deviceJson.put(KEY_DEVICE_INFO_POWER, AndroidUtils.getBatteryPower(context));
            deviceJson.put(KEY_DEVICE_INFO_CARRIER_PROVIDER, AndroidUtils.getSubscriberId(context));
            deviceJson.put(KEY_DEVICE_INFO_AVAIL_MEM, AndroidUtils.getSystemAvailableMemorySize(context));
            deviceJson.put(KEY_DEVICE_INFO_AGREED_TIME, AndroidUtils.getAgreeTime(context));
            deviceJson.put(KEY_DEVICE_INFO_FONT_SCALE, AndroidUtils.getFontScale(context));
            deviceJson.put(KEY_DEVICE_INFO_BATTERY_TEMPERATURE, AndroidUtils.getBatteryTemperature(context));
        } catch (Exception e) {
            MLog.e(TAG, "buildDeviceInfo exception", e);
        }
        return deviceJson;
    }

    /**
     * Collects locale, carrier and network state, user agent, advertising identifiers and consent
     * flags. As with the device section, one try block covers every put, so an exception leaves
     * the later fields out; here it is logged at debug level rather than as an error.
     */
    public static JSONObject buildCommonUserInfo(Context context) {
        JSONObject userJson = new JSONObject();
        try {
            userJson.put(KEY_USER_INFO_LOCALE, AndroidUtils.getLocale());
            userJson.put(KEY_USER_INFO_LANGUAGE, AndroidUtils.getLanguage());
            userJson.put(KEY_USER_INFO_COUNTRY, AndroidUtils.getRegion());
            userJson.put(KEY_USER_INFO_CUSTOMIZATION, AndroidUtils.getCarrierName());
            userJson.put(KEY_USER_INFO_NETWORK_TYPE, NetworkUtils.getNetworkType(context));
            userJson.put(KEY_USER_INFO_CONNECTION_TYPE, NetworkUtils.getNetworkState(context));
            userJson.put(KEY_USER_INFO_UA, AndroidUtils.getUA());
            userJson.put(KEY_USER_INFO_MOBILE_OPERATOR, NetworkUtils.getMCCMNC(context));

            userJson.put(KEY_USER_INFO_GAID, AdvertisingIdHelper.getInstance().getGAId());
            // The gaid field is always attempted, but gu is added only when the helper reports no
            // usable gaid, with the value passed through StringUtils.avoidNull first.
            if (!AdvertisingIdHelper.getInstance().isGaidAvailable()) {
                userJson.put(KEY_USER_INFO_GU, StringUtils.avoidNull(GuUtils.getGu()));
            }

            userJson.put(KEY_USER_INFO_IS_PERSONALIZEDADENABLED, MIUI.isPersonalizedAdEnabled(context));
            userJson.put(KEY_USER_INFO_GDPR_STR, AndroidUtils.getGdprContent(context));
        } catch (Exception e) {
            MLog.d(TAG, "buildCommonUserInfo exception", e);
        }
        return userJson;
    }


    /**
     * Returns null when context is null or packageName is null or empty, since TextUtils.isEmpty
     * covers both. Otherwise it writes the platform, the given package name and that package's
     * version code; an exception partway through leaves a partial object rather than null.
     */
    public static JSONObject buildCommonApplicationInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        JSONObject applicationJson = new JSONObject();
        try {
            applicationJson.put(KEY_APPLICATION_INFO_PLATFORM, AndroidUtils.getPlatformName());
            applicationJson.put(KEY_APPLICATION_INFO_PACKAGE_NAME, packageName);
            applicationJson.put(KEY_APPLICATION_INFO_VERSION, AndroidUtils.getVersionCode(context, packageName));
        } catch (Exception e) {
            MLog.e(TAG, "buildCommonApplicationInfo exception", e);
        }
        return applicationJson;
    }

}
