/*
 * getDeviceInfo fills one JSONObject with build and locale fields and, when a context is given,
 * package fields, then returns its text; getInfo makes the same call. A failure inside only stops
 * the filling, so a string is always returned, at worst with fewer keys.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Describes this device and app for the info-flow and statistics requests, as a JSON string.
 */
public final class DeviceInfoHelper {
    private static final String TAG = "DeviceInfoHelper";

    private DeviceInfoHelper() {
    }

    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            Locale locale = Locale.getDefault();
            info.put("model", Build.MODEL);
            info.put("device", Build.DEVICE);
            info.put("androidVersion", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("language", locale.getLanguage());
            info.put("country", locale.getCountry());
            info.put("international", miui.os.Build.IS_INTERNATIONAL_BUILD);
            // With a null context only the device and locale fields are written.
            if (context != null) {
                info.put("packageName", context.getPackageName());
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // getLongVersionCode exists from API 28; before that the int versionCode is
                    // widened, so the key always holds a long.
                    info.put("versionCode", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                            ? pi.getLongVersionCode() : (long) pi.versionCode);
                    info.put("versionName", pi.versionName);
                } catch (Exception e) {
                    // Missing package info drops only versionCode and versionName; the other keys
                    // stay.
                    Log.w(TAG, "no package info: " + e);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getDeviceInfo", e);
        }
        return info.toString();
    }

    public static String getInfo(Context context) {
        return getDeviceInfo(context);
    }

    /**
     * The statistics server is not named in this build, so there is no url.
     */
    public static String getStatisticsUrl() {
        return "";
    }
}
