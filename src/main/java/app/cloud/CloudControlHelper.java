/*
 * Copies remote configuration values, read by reflection from the platform's SettingsCloudData
 * provider, into local settings stores. loadCloudControlSettings is the entry point: it loads the
 * white lists and notification thresholds on every build, then runs either the group of global
 * loaders or, on other builds, the single domestic engine loader. Every read passes a default
 * value along with its module and key. Each loader catches any exception, prints it and returns,
 * so one failed read does not stop the loaders that run after it.
 */
package app.cloud;

import app.clean.cache.PreferenceStore;

import app.util.ReflectUtils;
import app.util.ServiceIntercept;

import app.engine.CleanEngine;

import debug.DebugConfig;

import app.onekey.OneKeyCleanSettings;

import app.shortcut2.CleanerSettings;

import settings.CleanMasterSettings;
import app.settings.WhiteList;

import ui.MultiItemCard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CloudControlHelper {

    /**
     * Fixes the module to "CleanMasterAdSettings"; the ad, one-key clean and ad-status loaders
     * read their ints through this.
     */
    private static int getCloudInt(Context context, String key, int defaultValue) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        return readCloudInt(context, "CleanMasterAdSettings", key, defaultValue);
    }

    /**
     * Boolean counterpart of getCloudInt, using the same "CleanMasterAdSettings" module.
     */
    private static boolean getCloudBoolean(Context context, String key, boolean defaultValue) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        return readCloudBoolean(context, "CleanMasterAdSettings", key, defaultValue);
    }

    // Cloud values are read through MIUI's hidden SettingsCloudData API via reflection.
    private static boolean readCloudBoolean(Context context, String module, String key, boolean defaultValue) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The class is looked up on every call; where it does not exist, forName throws
        // ClassNotFoundException, which every caller catches.
        Class cloudDataClass = Class.forName("android.provider.MiuiSettings$SettingsCloudData");

        // The arguments follow the signature (ContentResolver, module, key, boolean default), and
        // the boxed result is unboxed to boolean.
        return (Boolean) ReflectUtils.invokeStaticDeclaredMethod(
                cloudDataClass, Boolean.TYPE, "getCloudDataBoolean", new Class[]{ContentResolver.class, String.class, String.class, Boolean.TYPE},
                context.getContentResolver(), module, key, defaultValue);
    }

    /**
     * Returns the stored string unchanged; any failure returns the empty string, which is also the
     * default passed to the read.
     */
    public static String getLockDeviceBlackList(Context context) {

        try {
            return readCloudString(context, "CmAppCleanSettingsGlobal", "lockDeviceBlackList", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same reflective path as readCloudBoolean, but calls getCloudDataInt with an int default.
     */
    private static int readCloudInt(Context context, String module, String key, int defaultValue) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        Class cloudDataClass = Class.forName("android.provider.MiuiSettings$SettingsCloudData");

        return (Integer) ReflectUtils.invokeStaticDeclaredMethod(
                cloudDataClass, Integer.TYPE, "getCloudDataInt", new Class[]{ContentResolver.class, String.class, String.class, Integer.TYPE},
                context.getContentResolver(), module, key, defaultValue);
    }

    /**
     * Same reflective path again, through getCloudDataString, with a String default and a String
     * cast.
     */
    private static String readCloudString(Context context, String module, String key, String defaultValue) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        Class cloudDataClass = Class.forName("android.provider.MiuiSettings$SettingsCloudData");

        return (String) ReflectUtils.invokeStaticDeclaredMethod(
                cloudDataClass, String.class, "getCloudDataString", new Class[]{ContentResolver.class, String.class, String.class, String.class},
                context.getContentResolver(), module, key, defaultValue);
    }

    /**
     * Falls back to true both as the read default and when an exception is caught, so a failed
     * read leaves this reported as enabled.
     */
    public static boolean isLockDeviceEnabled(Context context) {

        try {
            return readCloudBoolean(context, "CmAppCleanSettingsGlobal", "lockDeviceEnable", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * All three values are read before the editor is opened, so a failed read writes nothing; the
     * defaults are 5000 for image size, 4000 for audio size and true for the dialog status.
     */
    private static void loadAppCleanSettings(Context context) {

        Log.i("CloudControlHelper", "loadAppCleanSettingsGlobal");

        try {
            int imageSize = readCloudInt(context, "CmAppCleanSettingsGlobal", "sizeImageUnit", 5000);

            int audioSize = readCloudInt(context, "CmAppCleanSettingsGlobal", "sizeAudioUnit", 4000);

            boolean isAdOpen = readCloudBoolean(context, "CmAppCleanSettingsGlobal", "whatsappDialogStatus", true);
            Log.i("CloudControlHelper", "loadAppCleanSettingsGlobal: image=" + imageSize + "\t audio=" + audioSize + "\t isAdOpen=" + isAdOpen);

            PreferenceStore.Editor editor = PreferenceStore.obtain(context).newEditor();
            // The putters chain on one editor; this path ends with commitAsync(), whereas
            // loadAdSettings ends with commit().
            editor.putUnitImageSize(imageSize).putUnitAudioSize(audioSize).putWhatsappAdDialogStatus(isAdOpen).commitAsync();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * The defaults are 5 for the dialog count, 5 for the main count and 2 for the dialog style;
     * the editor is opened only after all three reads succeed.
     */
    private static void loadAdSettings(Context context) {

        Log.i("CloudControlHelper", "loadCloudControlAdSettings");

        try {
            int adDialogCount = getCloudInt(context, "appcleanAdDialogCount", 5);
            int mainCount = getCloudInt(context, "appcleanMainCount", 5);

            int adDialogStyle = getCloudInt(context, "appcleanDeleteDialogStyle", 2);

            PreferenceStore.Editor editor = PreferenceStore.obtain(context).newEditor();

            editor.putAdDialogMaxCount(adDialogCount);
            editor.putAdMainMaxCount(mainCount);
            editor.putAdDialogStyle(adDialogStyle);
            editor.commit();

            // The values are logged only when DebugConfig.DEBUG is set, unlike
            // loadAppCleanSettings, which always logs them.
            if (DebugConfig.DEBUG) {
                Log.i("CloudControlHelper", "mainAdCount: " + mainCount);
                Log.i("CloudControlHelper", "dialogAdCount: " + adDialogCount);

                Log.i("CloudControlHelper", "adDialogStyle: " + adDialogStyle);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each loader is independent and swallows its own exceptions, so a failure in one never stops
     * the others in this sequence.
     */
    public static void loadCloudControlSettings(Context context) {

        Log.i("CloudControlHelper", "start loadCloudControlSettings");

        loadWhiteList(context);

        loadNotificationPriorityConfig(context);

        // The global branch reads the "...Global" engine module with the keys "useEngine" and
        // "engineList". The domestic branch reads "CleanMasterEngineSettings" with the keys
        // "useEngin" and "enginList", so the two engine loaders cannot be swapped.
        if (Build.IS_INTERNATIONAL_BUILD) {
            loadAdSettings(context);
            loadOneKeyCleanSettings(context);
            loadFacebookSettings(context);
            loadEngineSettingsGlobal(context);
            loadAppCleanSettings(context);
            loadShortcutRecallSettings(context);
            loadNotificationStatus(context);
            loadServiceIntercept(context);
        } else {
            loadEngineSettings(context);
        }
    }

    /**
     * Each of the three lists replaces its stored value only when the cloud string is non-empty;
     * an empty result keeps the previous list. apply() runs once, after all three reads.
     */
    private static void loadWhiteList(Context context) {

        Log.i("CloudControlHelper", "loadCloudControlWhiteList");

        try {
            WhiteList.Builder builder = WhiteList.getInstance(context).edit();

            String uninstallList = readCloudString(context, "CleanMasterWhiteList", "uninstallWhiteList", "");

            if (!TextUtils.isEmpty(uninstallList)) builder.setUninstallWhiteList(uninstallList);


            String scanPkgList = readCloudString(context, "CleanMasterWhiteList", "scanPkgWhiteList", "");

            if (!TextUtils.isEmpty(scanPkgList)) builder.setScanPkgWhiteList(scanPkgList);


            String scanPathList = readCloudString(context, "CleanMasterWhiteList", "scanPathWhiteList", "");

            if (!TextUtils.isEmpty(scanPathList)) builder.setScanPathWhiteList(scanPathList);


            builder.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The defaults are true for the main status, true for the dialog status and 2 for the dialog
     * style; the values are logged only when DebugConfig.DEBUG is set.
     */
    private static void loadFacebookSettings(Context context) {

        if (DebugConfig.DEBUG) {
            Log.i("CloudControlHelper", "loadCloudFacebookSettings");
        }

        try {
            boolean facebookMainOpen = getCloudBoolean(context, "facebookMainAdStatus", true);
            boolean facebookDialogOpen = getCloudBoolean(context, "facebookDialogAdStatus", true);

            int dialogStyle = getCloudInt(context, "facebookDialogAdStyle", 2);

            // These values go to a plain SharedPreferences editor under fixed string keys, so any
            // reader must use exactly these key strings.
            SharedPreferences.Editor editor = MultiItemCard.edit();
            editor.putBoolean("facebook_dialog_ad_open_status", facebookDialogOpen);
            editor.putBoolean("facebook_main_ad_open_status", facebookMainOpen);

            editor.putInt("facebook_dialog_ad_style", dialogStyle);
            editor.commit();

            if (DebugConfig.DEBUG) {
                Log.i("CloudControlHelper", "isMainOpen: " + facebookMainOpen);
                Log.i("CloudControlHelper", "isDialogOpen: " + facebookDialogOpen);
                Log.i("CloudControlHelper", "dialogStyle: " + dialogStyle);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The defaults are 3000 for animation time, 3 for ad count, false for the open flag and 0 for
     * the minimum cleaned size; all four are written in one chained edit ending in apply().
     */
    private static void loadOneKeyCleanSettings(Context context) {

        Log.i("CloudControlHelper", "loadCloudOneKeyCleanSettings");

        try {
            int cleanTime = getCloudInt(context, "memoryCleanAnimTime", 3000);
            int adCount = getCloudInt(context, "memoryCleanAdCount", 3);

            boolean isOpen = getCloudBoolean(context, "memoryCleanIsOpen", false);

            int minCleanedSize = getCloudInt(context, "memoryCleanMinCleanedSize", 0);

            OneKeyCleanSettings.getInstance(context).edit().setAdCount(adCount).setOpen(isOpen).setCleanAnimTime(cleanTime).setMinCleanedSize(minCleanedSize).apply();

            if (DebugConfig.DEBUG) {
                Log.i("CloudControlHelper", "cleanTime: " + cleanTime);
                Log.i("CloudControlHelper", "adCount: " + adCount);
                Log.i("CloudControlHelper", "isOpen: " + isOpen);
                Log.i("CloudControlHelper", "minCleanedSize: " + minCleanedSize);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds its result in a single CleanMasterSettings editor: a possible default-engine change,
     * then a possible engine list, and one apply() at the end.
     */
    private static void loadEngineSettings(Context context) {

        try {
            CleanMasterSettings.Editor editor = CleanMasterSettings.getInstance(context).edit();
            String engine = readCloudString(context, "CleanMasterEngineSettings", "useEngin", "");
            Log.i("CloudControlHelper", "current default engine :" + engine);
            // The default engine changes only on an exact match with this literal; any other
            // value, including the empty default, leaves the stored engine as it was.
            if ("xiaomi".equals(engine)) editor.setDefaultEngine(CleanEngine.BY_XIAOMI);


            String engineList = readCloudString(context, "CleanMasterEngineSettings", "enginList", "");

            JSONArray list = new JSONArray();
            // An empty or malformed string makes the JSONArray constructor throw JSONException,
            // which goes to the catch below.
            JSONArray sourceList = new JSONArray(engineList);

            // Keep only the names of engines whose status is 1.
            for (int i = 0; i < sourceList.length(); i++) {
                JSONObject jsonObject = sourceList.getJSONObject(i);
                // getJSONObject and getInt throw JSONException for an element that is not an
                // object or has no "status", and that ends the whole loader.
                if (jsonObject != null && jsonObject.getInt("status") == 1) {
                    String name = jsonObject.getString("name");
                    // Entries with an empty name are dropped even when their status is 1. For
                    // example,
                    // [{"name":"a","status":1},{"name":"b","status":0},{"name":"","status":1}]
                    // leaves ["a"].
                    if (!TextUtils.isEmpty(name)) list.put(name);
                }
            }

            // An empty filtered result keeps the previously stored engine list instead of clearing
            // it.
            if (list.length() > 0) {
                editor.setEngineList(list.toString());
                Log.i("CloudControlHelper", "current useable engines :" + list.toString());
            }

            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Uses the same filtering as loadEngineSettings, but against the global module and keys, and
     * it also logs both the raw and the filtered lists.
     */
    private static void loadEngineSettingsGlobal(Context context) {

        try {
            Log.i("CloudControlHelper", "loadEngineSettingsGlobal");

            CleanMasterSettings.Editor editor = CleanMasterSettings.getInstance(context).edit();
            String engine = readCloudString(context, "CleanMasterEngineSettingsGlobal", "useEngine", "");
            Log.i("CloudControlHelper", "current default engine :" + engine);
            if ("xiaomi".equals(engine)) editor.setDefaultEngine(CleanEngine.BY_XIAOMI);


            String engineList = readCloudString(context, "CleanMasterEngineSettingsGlobal", "engineList", "");

            Log.i("CloudControlHelper", "loadEngineSettingsGlobal: engineList=" + engineList);

            JSONArray list = new JSONArray();
            JSONArray sourceList = new JSONArray(engineList);
            for (int i = 0; i < sourceList.length(); i++) {
                JSONObject jsonObject = sourceList.getJSONObject(i);
                if (jsonObject != null && jsonObject.getInt("status") == 1) {
                    String name = jsonObject.getString("name");
                    if (!TextUtils.isEmpty(name)) list.put(name);
                }
            }
            // JSONArray's toString gives a compact JSON text such as ["a"], which is also the form
            // passed to setEngineList.
            Log.i("CloudControlHelper", "engineListJson: " + list);

            if (list.length() > 0) {
                editor.setEngineList(list.toString());
                Log.i("CloudControlHelper", "current useable engines :" + list.toString());
            }

            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The default is true; it is written through its own edit and apply, separate from the
     * threshold write.
     */
    private static void loadNotificationStatus(Context context) {

        try {
            boolean notificationEnabled = readCloudBoolean(context, "CmNotificationPriorityConfig", "cleanMasterNotificationStatus", true);

            CleanMasterSettings.Editor editor = CleanMasterSettings.getInstance(context).edit();
            editor.setNotificationStatus(notificationEnabled);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Runs on every build; the defaults are 32 for the Cn threshold and 0 for the global one, and
     * both are applied in one edit.
     */
    private static void loadNotificationPriorityConfig(Context context) {

        Log.i("CloudControlHelper", "loadNotificationPriorityConfig");

        try {
            int cnThreshold = readCloudInt(context, "CmNotificationPriorityConfig", "CnSizeThreshold", 32);

            int globalThreshold = readCloudInt(context, "CmNotificationPriorityConfig", "GlobalSizeThreshold", 0);

            CleanMasterSettings.Editor editor = CleanMasterSettings.getInstance(context).edit();

            editor.setCnSizeThreshold(cnThreshold);
            editor.setGlobalSizeThreshold(globalThreshold);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns false on every path, whether the read succeeds or throws. Its only effect is the
     * call to ServiceIntercept.setInterceptEnabled, which gets true by default.
     */
    public static boolean loadServiceIntercept(Context context) {

        try {
            boolean isOpen = readCloudBoolean(context, "CleanerSettings", "controlServiceIntercept", true);
            Log.i("CloudControlHelper", "is open :" + isOpen);
            ServiceIntercept.setInterceptEnabled(isOpen);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * The default is false; the flag is passed straight to CleanerSettings, with no editor or
     * apply step.
     */
    private static void loadShortcutRecallSettings(Context context) {

        Log.i("CloudControlHelper", "loadShortcutRecallSettings");

        try {
            boolean isMainRecallOpen = readCloudBoolean(context, "CleanerSettings", "shortcutRecallStatus", false);

            Log.i("CloudControlHelper", "isMainRecallOpen=" + isMainRecallOpen);

            CleanerSettings.getInstance(context).setMainShortcutRecallStatus(isMainRecallOpen);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
