/*
 * Gathers device, user, application, context and store-app version details into JSONObject
 * sections, and buildClientInfo nests them under fixed keys in one client-info object. Each
 * section builder starts a fresh object and fills it inside one try block. A failing lookup
 * therefore logs the error and returns the fields set so far instead of throwing. The builders
 * share no state; values are read from SystemInfoUtils, NetworkUtils, MIUI, Build and
 * IdentifierManager at call time.
 */
package com.xiaomi.miglobaladsdk.internal.clientinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.MIUI;
import com.xiaomi.miglobaladsdk.internal.network.NetworkUtils;
import com.xiaomi.miglobaladsdk.internal.sysinfo.SystemInfoUtils;
import com.xiaomi.miglobaladsdk.internal.encoding.ParamEncoder;
import com.xiaomi.miglobaladsdk.internal.identifier.GuidProvider;
import com.xiaomi.miglobaladsdk.internal.identifier.IdentifierManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfoBuilder {
    private static final String TAG = "ClientInfoHelper";

    /**
     * Returns null for a null context; otherwise describes the calling app under its own package
     * name.
     */
    public static JSONObject buildApplicationInfo(Context context) {
        if (context == null)
            return null;

        return buildCommonApplicationInfo(context, context.getPackageName());
    }

    /**
     * Any exception from a lookup stops filling at that point, so later keys are absent; the
     * returned object itself is never null.
     */
    public static JSONObject buildUserInfo(Context context) {
        JSONObject commonUserInfo = new JSONObject();

        try {
            commonUserInfo.put("locale", SystemInfoUtils.getLocale());
            commonUserInfo.put("language", SystemInfoUtils.getLanguage());
            commonUserInfo.put("country", SystemInfoUtils.getCountry());
            commonUserInfo.put("customization", SystemInfoUtils.getCustomization());
            commonUserInfo.put("networkType", NetworkUtils.getNetworkTypeName(context));
            commonUserInfo.put("connectionType", NetworkUtils.getConnectionType(context));
            commonUserInfo.put("ua", SystemInfoUtils.getUserAgent());
            commonUserInfo.put("serviceProvider", NetworkUtils.getSimOperator2(context));
            commonUserInfo.put("gaid", IdentifierManager.getInstance().getGaid());
            // The GUID is added, encoded by ParamEncoder, only when IdentifierManager reports that
            // tracking is not limited; otherwise the key is left out.
            if (!IdentifierManager.getInstance().isTrackingLimited()) {
                commonUserInfo.put("gu", ParamEncoder.encode(GuidProvider.getGuid()));
            }
            commonUserInfo.put("isPersonalizedAdEnabled", MIUI.isPersonalizedAdEnabled(context));
            commonUserInfo.put("gdprStr", SystemInfoUtils.getGdprString(context));
        } catch (Exception e) {
            MLog.d(TAG, "buildCommonUserInfo exception", e);
        }

        return commonUserInfo;
    }

    /**
     * Reports the installed versions of two store apps by package name; as elsewhere, an exception
     * leaves the later key unset.
     */
    public static JSONObject buildAppVersionInfo(Context context) {
        JSONObject appVersion = new JSONObject();

        try {
            if (!TextUtils.isEmpty("mimarketVersion"))
                appVersion.put("mimarketVersion", SystemInfoUtils.getAppVersion(context, "com.xiaomi.mipicks"));
            appVersion.put("googleplayVersion", SystemInfoUtils.getAppVersion(context, "com.android.vending"));
        } catch (Exception e) {
            MLog.e(TAG, "buildAppVersionInfo", e);
        }

        return appVersion;
    }

    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject commonDeviceInfo = new JSONObject();

        try {
            commonDeviceInfo.put("screenWidth", SystemInfoUtils.getScreenWidth(context));
            commonDeviceInfo.put("screenHeight", SystemInfoUtils.getScreenHeight(context));
            // The cast drops any fractional part, so a density of 2.75 would be sent as 2.
            commonDeviceInfo.put("screenDensity", (int) SystemInfoUtils.getScreenDensity(context));

            commonDeviceInfo.put("model", Build.MODEL);
            commonDeviceInfo.put("device", Build.DEVICE);

            commonDeviceInfo.put("androidVersion", SystemInfoUtils.getAndroidVersion(context));
            commonDeviceInfo.put("miuiVersion", SystemInfoUtils.getMiuiVersion());
            commonDeviceInfo.put("miuiVersionName", SystemInfoUtils.getMiuiVersionName());
            commonDeviceInfo.put("bc", MIUI.getMIUIBuildCode());

            // Locale.US keeps the lowercasing independent of the device locale, whose rules could
            // otherwise change letters such as I.
            commonDeviceInfo.put("make", Build.MANUFACTURER.toLowerCase(Locale.US));
            commonDeviceInfo.put("isInter", MIUI.isInternationalBuild());
            commonDeviceInfo.put("os", "android");

            // These region keys are added only on international builds, so consumers must treat
            // them as optional.
            if (MIUI.isInternationalBuild()) {
                commonDeviceInfo.put("modDevice", SystemInfoUtils.getModDevice());
                commonDeviceInfo.put("customizedRegion", SystemInfoUtils.getCustomizedRegion());
                commonDeviceInfo.put("cota", SystemInfoUtils.getCota());
            }

            commonDeviceInfo.put("power", SystemInfoUtils.getPower(context));

            commonDeviceInfo.put("carrierProvider", SystemInfoUtils.getCarrierProvider(context));
            commonDeviceInfo.put("availMem", SystemInfoUtils.getAvailMem(context));
            commonDeviceInfo.put("agreedTime", SystemInfoUtils.getAgreedTime(context));
            commonDeviceInfo.put("fontScale", SystemInfoUtils.getFontScale(context));

            commonDeviceInfo.put("batteryTemperature", SystemInfoUtils.getBatteryTemperature(context));
        } catch (Exception e) {
            MLog.e(TAG, "buildDeviceInfo exception", e);
        }

        return commonDeviceInfo;
    }

    /**
     * A null context yields null; otherwise the object always carries hasUc set to 0.
     */
    public static JSONObject buildCommonContext(Context context) {
        if (context == null)
            return null;

        JSONObject commonContext = new JSONObject();

        try {
            commonContext.put("hasUc", 0);
        } catch (Exception e) {
            MLog.e(TAG, "BuildCommonContext Exception", e);
        }

        return commonContext;
    }

    /**
     * Unlike the section builders, this method lets JSONException escape. When a section is null,
     * as the application and context builders return for a null context, JSONObject.put removes
     * that key, so the key is missing rather than present as null.
     */
    public static JSONObject buildClientInfo(Context context) throws JSONException {
        JSONObject clientInfo = new JSONObject();
        clientInfo.put("deviceInfo", buildDeviceInfo(context));
        clientInfo.put("userInfo", buildUserInfo(context));
        clientInfo.put("applicationInfo", buildApplicationInfo(context));
        clientInfo.put("context", buildCommonContext(context));
        clientInfo.put("appsVersionInfo", buildAppVersionInfo(context));

        return clientInfo;
    }

    /**
     * Returns null when the context is null or the package name is null or empty; the version is
     * looked up for the given package, which need not be the caller.
     */
    public static JSONObject buildCommonApplicationInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName))
            return null;

        JSONObject appInfo = new JSONObject();

        try {
            appInfo.put("platform", SystemInfoUtils.getPlatform());
            appInfo.put("packageName", packageName);
            appInfo.put("version", SystemInfoUtils.getAppVersion(context, packageName));
        } catch (Exception e) {
            MLog.e(TAG, "buildCommonApplicationInfo exception", e);
        }

        return appInfo;
    }
}
