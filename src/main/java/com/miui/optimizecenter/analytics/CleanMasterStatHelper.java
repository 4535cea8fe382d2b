/*
 * Turns app events into analytics records. Every public record method forwards a category, an
 * event name and either nothing, a numeric value, a string value or a map of string parameters to
 * the shared FireBaseManager instance, then writes a debug log line. The nested classes group the
 * key and value strings for one feature each. Their helpers build a fresh HashMap for each call
 * and pass it through the outer recordCountEvent, so all of them end up on the same path. Some
 * helpers reduce raw numbers before sending them: sizes become megabyte counts or presence flags,
 * durations become letter buckets, and storage use becomes ten-percent bands. A static table maps
 * entry-channel codes to readable names for the enter-way event.
 */
package com.miui.optimizecenter.analytics;

import static com.miui.optimizecenter.analytics.CleanMasterStatHelper.Category.*;

import alert.AlertInterval;
import alert.AlertSize;
import app.engine.CleanEngine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.information.model.AdModel;

import java.util.HashMap;
import java.util.Map;

import settings.CleanMasterSettings;

import app.util.LogUtils;
import app.util.SizeUtil;

import utils.WhiteListManager;

/**
 * Only static members are used, so there is no per-instance state; the single piece of shared
 * state is the channel table at the bottom, which is filled once when the class is initialized.
 */
public class CleanMasterStatHelper {
    /**
     * Used as the log tag both by the LogUtils debug lines in the forwarding methods and by the
     * Log.i call in MiEngine.traceSize.
     */
    public static final String TAG = "StatHelper";

    /**
     * Calls FireBaseManager.getInstance only for its side effect and throws the returned instance
     * away; nothing else happens besides the debug log.
     */
    public static void initialize(Context context) {
        LogUtils.debug(TAG, "oneTrack initialize");
        FireBaseManager.getInstance();
    }

    /**
     * A count event with no parameters. The debug line is written after the forward, so if the
     * forward throws, nothing is logged.
     */
    public static void recordCountEvent(String category, String event) {
        FireBaseManager.getInstance().recordCountEvent(category, event);
        LogUtils.debug(TAG, "recordCountEvent category :" + category + " event :" + event);
    }

    /**
     * Sends a numeric property. recordUserSettings uses it to report each boolean setting as 1 for
     * on and 0 for off.
     */
    public static void recordNumericPropertyEvent(String category, String event, long value) {
        FireBaseManager.getInstance().recordNumericPropertyEvent(category, event, value);
        LogUtils.debug(TAG, "recordNumericPropertyEvent category :" + category + " event :" + event + " value : " + value);
    }

    /**
     * Builds a one-entry map with the page name under KEY_PAGE_NAME and sends EVENT_PAGE_END in
     * CATEGORY_MAIN, which pairs with the EVENT_PAGE_SHOW record sent by recordPageStart.
     */
    public static void recordPageEnd(String pageName) {
        LogUtils.debug(TAG, "recordPageEnd");
        HashMap<String, String> params = new HashMap<>();
        params.put(Main.KEY_PAGE_NAME, pageName);
        recordCountEvent(CATEGORY_MAIN, Main.EVENT_PAGE_END, params);
    }

    /**
     * Sends EVENT_PAGE_SHOW with the page name under KEY_PAGE_NAME. The activity argument is not
     * read, so only pageName reaches the record.
     */
    public static void recordPageStart(Activity activity, String pageName) {
        LogUtils.debug(TAG, "recordPageStart pageName : " + pageName);
        HashMap<String, String> params = new HashMap<>();
        params.put(Main.KEY_PAGE_NAME, pageName);
        recordCountEvent(CATEGORY_MAIN, Main.EVENT_PAGE_SHOW, params);
    }

    /**
     * Sends a string property. Values such as alert sizes and intervals are turned into strings
     * before they reach this method.
     */
    public static void recordStringPropertyEvent(String category, String event, String value) {
        FireBaseManager.getInstance().recordStringPropertyEvent(category, event, value);
        LogUtils.debug(TAG, "recordStringPropertyEvent category :" + category + " event :" + event + " value : " + value);
    }

    /**
     * The common exit point for nearly every nested helper. The params map is handed on as it is
     * and also appended to the debug line through its toString.
     */
    public static void recordCountEvent(String category, String event, Map<String, String> params) {
        FireBaseManager.getInstance().recordCountEvent(category, event, params);
        LogUtils.debug(TAG, "recordCountEvent category :" + category + " event :" + event + " params : " + params);
    }

    /**
     * Category names go in the first argument of every record call. The static import at the top
     * lets the nested classes write CATEGORY_MAIN and the others without qualifying them.
     */
    public static class Category {
        public static final String CATEGORY_MAIN = "main";
        public static final String CATEGORY_FACEBOOK = "facebook";
        /**
         * Information.recordAdEvent always uses this category, whatever category its caller works
         * with.
         */
        public static final String CATEGORY_RESULT = "rs";
        public static final String CATEGORY_QQ = "qq_clean";
        public static final String CATEGORY_WECHAT = "wechat";
        public static final String CATEGORY_SIDEKICK = "sidekick";
        public static final String CATEGORY_DEEP_CLEAN = "deep_clean";
        public static final String CATEGORY_INSTALLED_APP = "installed_app";
        public static final String CATEGORY_POWER_ACCELERATION = "power_acceleration";
        public static final String CATEGORY_ONE_TAP_CLEAN = "one_tap_clean";
        public static final String CATEGORY_SERVICE = "service";
        public static final String CATEGORY_DEEP_CLEAN_DELETE = "deep_clean_delete_dialog";
        public static final String CATEGORY_WHATSAPP = "whatsapp";
        public static final String CATEGORY_STORAGE_STAT = "storage";
        public static final String CATEGORY_STORAGE_SPACE = "storage_space";
        public static final String CATEGORY_CLEAN_RULES_DB_UPDATE = "db_update";
        public static final String CATEGORY_CLEAN_RULES_DB_UPDATE_JOB = "db_update_job";
        /**
         * LocalAd.recordAdEvent uses this as a suffix after a caller-supplied category, or on its
         * own when the caller gives none.
         */
        public static final String CATEGORY_LOCAL_AD = "ad";
    }

    /**
     * Event names, parameter keys and helpers for the main screens; everything recorded here goes
     * under CATEGORY_MAIN.
     */
    public static class Main {
        /**
         * This event name is shared by two senders: recordPageStart sends the page name under
         * KEY_PAGE_NAME, while Main.recordPageShow uses this event string itself as the parameter
         * key.
         */
        public static final String EVENT_PAGE_SHOW = "page_show";
        public static final String EVENT_HOME_PAGE_CLICK = "homepage_click";
        public static final String EVENT_ENTER_APP_WAY = "enter_app_way";
        public static final String EVENT_DISLIKE_ACTIVITY = "activity_dislike";
        public static final String EVENT_GUIDE_DIALOG_SHOW = "show_guide_dialog";
        public static final String EVENT_PAGE_END = "page_end";

        public static final String EVENT_CLEAN_TIME = "cleanTime";

        //-------------usage------------------------------
        public static final String EVENT_USAGE = "useage";

        //-------------settings---------------------------
        public static final String EVENT_SETTINGS_CLICK = "settings_click";

        public static final String EVENT_SHOW_CLEAN_ALERT = "show_clean_alert";
        public static final String EVENT_CLICK_CLEAN_ALERT = "click_clean_alert";
        public static final String EVENT_TIMED_SCAN = "timed_scan";
        public static final String EVENT_SCAN_SIZE = "scan_size";
        public static final String EVENT_SCAN_TIME = "scan_time_area";

        public static final String EVENT_SETTINGS_TOGGLE_SCAN_ENGINE = "toggle_scan_engine";
        public static final String EVENT_SETTINGS_TOGGLE_CLEAN_ALERT = "toggle_clean_alert";
        public static final String EVENT_SETTINGS_CLEAN_ALERT_TIME = "clean_alert_time";
        public static final String EVENT_SETTINGS_TOGGLE_SCAN_RAM = "toggle_scan_ram";
        public static final String EVENT_SETTINGS_TOGGLE_CLOUD_SCAN = "toggle_cloud_scan";
        public static final String EVENT_SETTINGS_TOGGLE_AUTO_SCAN_TIME = "toggle_auto_config_time";
        public static final String EVENT_SETTINGS_TOGGLE_AUTO_UPDATE = "toggle_auto_update";

        public static final String EVENT_SETTINGS_TOGGLE_WHITE_LIST = "toggle_white_list";
        public static final String EVENT_SETTINGS_TOGGLE_AUTO_SIZE = "toggle_auto_size";
        public static final String EVENT_SETTINGS_TOGGLE_RECOMMEND_NEWS = "toggle_recommend_news";
        public static final String EVENT_SETTINGS_TOGGLE_NEWS_ONLYWLAN = "toggle_news_onlywlan";

        /**
         * The parameter key that recordPageStart and recordPageEnd use for the page name.
         */
        public static final String KEY_PAGE_NAME = "page_name";
        public static final String KEY_NAME = "name";
        public static final String KEY_ENTER_WAY = "enter_way";
        public static final String KEY_TIMED_SCAN_SIZE = "size";
        public static final String KEY_SHORTCUT_STATUS = "shortcut_status";

        public static final String VALUE_ENGINE_1 = "";
        public static final String VALUE_ENGINE_2 = "";

        /**
         * Sends EVENT_PAGE_SHOW with a single entry whose key is EVENT_PAGE_SHOW and whose value
         * is the page name.
         */
        public static void recordPageShow(String pageName) {
            HashMap<String, String> params = new HashMap<>();
            params.put(EVENT_PAGE_SHOW, pageName);
            recordCountEvent(CATEGORY_MAIN, EVENT_PAGE_SHOW, params);
        }

        /**
         * Records how the app was opened. The map carries the raw code under KEY_ENTER_WAY, a
         * readable name looked up from the channel table under KEY_NAME, and, when supplied, the
         * shortcut state.
         */
        public static void recordEnterWay(String way, String shortcutStatus) {
            HashMap<String, String> params = new HashMap<>();
            // A null or empty code is replaced with "-000001" before anything is put into the map,
            // so the enter_way entry always has a non-empty value.
            if (TextUtils.isEmpty(way)) {
                way = "-000001";
            }
            params.put(KEY_ENTER_WAY, way);
            // getMiChannelMaps returns a raw ArrayMap, so get yields an Object and String.valueOf
            // turns a miss into the text "null". Matching is on the exact string: "00002" is
            // found, but "0002", "00010" and the default "-000001" are not, so for those KEY_NAME
            // is "null".
            params.put(KEY_NAME, String.valueOf(getMiChannelMaps().get(way)));
            // The shortcut_status key is left out completely when the status is null or empty, not
            // sent with an empty value.
            if (!TextUtils.isEmpty(shortcutStatus)) {
                params.put(KEY_SHORTCUT_STATUS, shortcutStatus);
            }
            recordCountEvent(CATEGORY_MAIN, EVENT_ENTER_APP_WAY, params);
        }

        /**
         * The same as the two-argument form with no shortcut status, so the map holds only the two
         * enter-way entries.
         */
        public static void recordEnterWay(String way) {
            recordEnterWay(way, null);
        }

        /**
         * Takes a snapshot of the user's settings and sends each one as a separate property event.
         * load is called on the settings object before any of its getters are read.
         */
        public static void recordUserSettings(Context context) {
            CleanMasterSettings settings = CleanMasterSettings.getInstance(context);
            settings.load();

            CleanEngine engine = CleanEngine.BY_TENCENT;
            recordStringPropertyEvent(CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_SCAN_ENGINE, VALUE_ENGINE_2);

            // Booleans are sent as numeric 1 or 0, not as strings.
            boolean cleanAlertEnabled = settings.isCleanAlertEnabled();
            recordNumericPropertyEvent(
                    CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_CLEAN_ALERT, cleanAlertEnabled ? 1 : 0);
            // The alert size and interval are only reported while the clean alert is enabled, and
            // each one only when its getter returns non-null; with alerts off, neither event is
            // sent.
            if (cleanAlertEnabled) {
                AlertSize size = settings.getAlertSize();
                if (size != null) {
                    recordStringPropertyEvent(
                            CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_AUTO_SIZE, String.valueOf(size.getSize()));
                }
                AlertInterval alertInterval = settings.getAlertInterval();
                if (alertInterval != null) {
                    recordStringPropertyEvent(
                            CATEGORY_MAIN, EVENT_SETTINGS_CLEAN_ALERT_TIME, String.valueOf(alertInterval.getInterval()));
                }
            }
            // The scan-RAM, cloud-scan and auto-update flags are sent every time, whatever the
            // alert state.
            recordNumericPropertyEvent(
                    CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_SCAN_RAM, (settings.isScanRamEnabled()) ? 1 : 0);
            recordNumericPropertyEvent(
                    CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_CLOUD_SCAN, (settings.isCloudScanEnabled()) ? 1 : 0);

            recordNumericPropertyEvent(
                    CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_AUTO_UPDATE, (settings.isAutoUpdateEnabled()) ? 1 : 0);

            // The two news settings are read from default shared preferences under keys taken from
            // string resources, not from CleanMasterSettings. When the preference is absent,
            // only-WLAN reads as false.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean onlyWlan = preferences.getBoolean(context.getString(R.string.newsOnlyWlan_key), false);

            // When the recommend-news preference has never been written, it reads as true, so the
            // record is 1.
            recordNumericPropertyEvent(
                    CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_RECOMMEND_NEWS,
                    preferences.getBoolean(context.getString(R.string.recommend_news_key), true) ? 1 : 0);
            recordNumericPropertyEvent(
                    CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_NEWS_ONLYWLAN, onlyWlan ? 1 : 0);

            // The whitelist state comes from the WhiteListManager for this context; its isEnabled
            // result picks between 0 and 1 for the numeric event.
            WhiteListManager whiteListManager = WhiteListManager.getInstance(context);
            recordNumericPropertyEvent(CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_WHITE_LIST, whiteListManager.isEnabled() ? 0 : 1);
        }

        /**
         * Every helper here sends the same EVENT_HOME_PAGE_CLICK event in CATEGORY_MAIN. The
         * records differ only in the single parameter key each one puts in the map.
         */
        public static class HomePageClick {
            public static final String KEY_CLICK_ACTION = "click_action";
            public static final String KEY_BACK_ACTION = "back_action";
            public static final String KEY_STOP_SCAN = "stop_scan";

            public static final String VALUE_STOP_CLICK = "stop_click";
            public static final String VALUE_CLEAN_CLICK = "clean_click";
            public static final String VALUE_BACK_CLICK = "back_click";

            public static final String VALUE_SCAN_STATUS_SCANNING = "scanning";
            public static final String VALUE_SCAN_STATUS_FINISHED = "scan_finished";
            public static final String VALUE_SCAN_STATUS_CANCELED = "scan_canceled";

            /**
             * The raw byte count is formatted by SizeUtil.formatSizeMb and sent under the literal
             * key clean_size.
             */
            public static void recordCleanSize(long size) {
                HashMap<String, String> params = new HashMap<>();
                params.put("clean_size", SizeUtil.formatSizeMb(size));
                recordCountEvent(CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }

            /**
             * Callers pass one of the VALUE_* strings, for example VALUE_BACK_CLICK, under
             * KEY_BACK_ACTION.
             */
            public static void recordBackEvent(String backAction) {
                HashMap<String, String> params = new HashMap<>();
                params.put(KEY_BACK_ACTION, backAction);
                recordCountEvent(CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }

            /**
             * String.format without a Locale uses the device's default locale, so the decimal
             * separator in the result depends on it; the annotation only silences the lint check.
             * For example, 0.12345 becomes "0.123" where the separator is a dot.
             */
            @SuppressLint("DefaultLocale")
            public static void recordCleanTotalScale(double scale) {
                HashMap<String, String> params = new HashMap<>();
                params.put("clean_total_scale", String.format("%.3f", scale));
                recordCountEvent(CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }

            /**
             * Formatted the same way as the total scale, but under clean_used_scale. With the
             * three-decimal format, 0.9996 rounds to "1.000".
             */
            @SuppressLint("DefaultLocale")
            public static void recordCleanUsedScale(double scale) {
                HashMap<String, String> params = new HashMap<>();
                params.put("clean_used_scale", String.format("%.3f", scale));
                recordCountEvent(CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }

            /**
             * Callers pass a scan status such as VALUE_SCAN_STATUS_CANCELED under KEY_STOP_SCAN.
             */
            public static void recordStopScanEvent(String stopScan) {
                HashMap<String, String> params = new HashMap<>();
                params.put(KEY_STOP_SCAN, stopScan);
                recordCountEvent(CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }

            /**
             * Callers pass a click value such as VALUE_CLEAN_CLICK or VALUE_STOP_CLICK under
             * KEY_CLICK_ACTION.
             */
            public static void recordClickEvent(String clickAction) {
                HashMap<String, String> params = new HashMap<>();
                params.put(KEY_CLICK_ACTION, clickAction);
                recordCountEvent(CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }
        }

        /**
         * Only constants: one parameter key and its two values.
         */
        public static class GuideShow {
            public static final String KEY_ACTION = "action";

            public static final String VALUE_OPEN = "open";
            public static final String VALUE_CLOSE = "close";
        }

        /**
         * Turns raw scan sizes into presence flags and raw scan durations into letter buckets, so
         * the records carry coarse categories, not exact numbers.
         */
        public static class Scan {
            /**
             * Each category is sent as "1" when it found anything and "0" otherwise. For example,
             * sizes (0, 2048, 0, 5) give uninstall_remained=0, adv_file=1, app_cache=0, apk=1.
             */
            public static void recordScanSize(long uninstallRemained, long advFile, long appCache, long apk) {
                HashMap<String, String> param = new HashMap<>(4);
                param.put("uninstall_remained", getSizeArea(uninstallRemained));
                param.put("adv_file", getSizeArea(advFile));
                param.put("app_cache", getSizeArea(appCache));
                param.put("apk", getSizeArea(apk));
                recordCountEvent(CATEGORY_MAIN, EVENT_SCAN_SIZE, param);
            }

            /**
             * Six durations in milliseconds are each mapped through getTimeArea and sent together
             * as one EVENT_SCAN_TIME record.
             */
            public static void recordScanTime(long uninstallRemained, long advFile, long appCache, long ramUsed, long apk, long total) {
                HashMap<String, String> param = new HashMap<>();
                param.put("uninstall_remained", getTimeArea(uninstallRemained));
                param.put("adv_file", getTimeArea(advFile));
                param.put("app_cache", getTimeArea(appCache));
                param.put("ram_used", getTimeArea(ramUsed));
                param.put("apk", getTimeArea(apk));
                param.put("total", getTimeArea(total));
                recordCountEvent(CATEGORY_MAIN, EVENT_SCAN_TIME, param);
            }

            /**
             * The millisecond scale that the bucket limits in getTimeArea are multiplied by.
             */
            private static final long SEC_MILLIS = 1000L;

            /**
             * Any positive size maps to "1". Zero and negative values both map to "0".
             */
            private static String getSizeArea(long size) {
                return String.valueOf((size > 0 ? 1 : 0));
            }

            private static String getTimeArea(long millis) {
                if (millis < 1 * SEC_MILLIS) {
                    return "A";
                } else if (millis < 10 * SEC_MILLIS) {
                    return "B";
                } else if (millis < 20 * SEC_MILLIS) {
                    return "C";
                } else if (millis < 30 * SEC_MILLIS) {
                    return "D";
                } else if (millis < 40 * SEC_MILLIS) {
                    return "E";
                } else if (millis < 50 * SEC_MILLIS) {
                    return "F";
                } else if (millis < 60 * SEC_MILLIS) {
                    return "G";
                } else if (millis < 90 * SEC_MILLIS) {
                    return "H";
                } else {
                    return "I";
                }
            }
        }

        /**
         * Only action-name constants for alerts and timed scans; no helper here records them.
         */
        public static class TimedScan {
            public static final String ACTION_NOTIFICATION_1G = "low_mem_1g";
            public static final String ACTION_NOTIFICATION_1_5G = "low_mem_1_5g";
            public static final String ACTION_TIMED_SCAN = "timed_scan";
            public static final String ACTION_SHOW_CLEAN_FLOATING_ALERT = "show_clean_floating_alert";
            public static final String ACTION_SHOW_CLEAN_ALERT = "show_clean_alert";
            public static final String ACTION_SHOW_CLEAN_ONGOING_ALERT = "show_clean_ongoing_alert";
            public static final String ACTION_SETTINGS_TOGGLE_AUTO_SIZE = "toggle_auto_size";
            public static final String ACTION_NOTIFICATION_APK_ALERT = "show_apk_alert";
            public static final String ACTION_NOTIFICATION_RAM_ALERT = "show_ram_alert";
            public static final String ACTION_NOTIFICATION_RESIDENT_ALERT = "show_resident_alert";
            public static final String ACTION_NOTIFICATION_POWER_ACCELERATE_ALERT = "show_power_accelerate_alert";
        }

    }

    public static class Common {
        public static String getEnterWay(Activity activity) {
            return "";
        }

        public static void addTrackIdToIntent(Intent intent) {

        }
    }

    /**
     * Event-name constants only, for the CATEGORY_SIDEKICK records sent elsewhere.
     */
    public static class Sidekick {
        public static final String EVENT_SHOW = "title_show";
        public static final String EVENT_CLICK = "title_click";
        public static final String EVENT_QUERY = "query";
    }

    /**
     * Constants only, for the CATEGORY_FACEBOOK records; callers build the maps themselves.
     */
    public static class Facebook {
        public static final String EVENT_AD_SHOW = "ad_show";
        public static final String EVENT_ENTER_WAY = "enter_app_way";
        public static final String EVENT_CACHE = "cache_action";
        public static final String EVENT_IMAGE = "image_action";
        public static final String EVENT_SCAN = "click_start_cleaning";
        public static final String EVENT_SCAN_FINISH_TIME = "finish_scan_time";
        public static final String EVENT_SCAN_STOP_TIME = "stop_scan_time";

        public static final String KEY_TYPE = "ad_type";
        public static final String KEY_CLICK = "module_click";
        public static final String KEY_ENTER_WAY = "enter_way";

        public static final String VALUE_MAIN = "main";
        public static final String VALUE_DIALOG = "dialog";
        public static final String VALUE_FINISH_SCAN = "finish_scan";
        public static final String VALUE_STOP_SCAN = "stop_scan";
    }

    /**
     * The helpers here take the category as an argument, not a fixed one, so the same constants
     * can be recorded under different categories.
     */
    public static class WeChat {
        public static final String EVENT_ENTER_WAY = "enter_way";
        public static final String EVENT_RESULT_PAGE_ACTION = "scan_result_action";
        public static final String EVENT_TYPES_ACTION = "types_action";
        public static final String EVENT_TYPES_DETAIL_ACTION = "types_detail_action";
        public static final String EVENT_SCANNING_ACTION = "scaning_acthion";
        public static final String EVENT_ALERT_NOTIFICATION = "alert_notification";
        public static final String EVENT_START_SCAN = "start_scan";
        public static final String EVENT_SWITCH = "switch_state";
        public static final String EVENT_ALERT_INTERVAL = "alert_interval";
        public static final String EVENT_ALERT_SIZE = "alert_size";
        public static final String EVENT_SCAN_TIME_FINISH = "scan_time_finish";
        public static final String EVENT_SCAN_TIME_STOP = "scan_time_stop";
        public static final String EVENT_ALERT_NOTIFICATION_EXPOSE_CLICK = "alert_notification_expose_click";
        public static final String EVENT_SETTINGS = "wechat_settings";

        public static final String KEY_ENTER_WAY = "enter_way";
        public static final String KEY_ACTION_SCAN = "action_scaning";

        public static final String VALUE_STOP_SCAN = "stop_scan";
        public static final String VALUE_FINISH_SCAN = "finish_scan";

        public static final String VALUE_ACTION_BACK = "back";


        /**
         * Value and key strings for the per-type clean actions.
         */
        public static class TypeAction {
            public static final String VALUE_TYPE_CHAT = "chat_file";
            public static final String VALUE_TYPE_CACHE = "wechat_cache";
            public static final String VALUE_TYPE_NORMAL = "trash_file";
            public static final String KEY_CLEAN = "type_clean";
        }

        /**
         * Value and key strings for entering or cleaning a detail page of one type.
         */
        public static class DetailAction {
            public static final String VALUE_TYPE_CHAT = "chat_file";
            public static final String VALUE_TYPE_CACHE = "wechat_cache";
            public static final String KEY_CLEAN = "type_clean";
            public static final String KEY_ENTER = "type_show";
        }

        /**
         * Key and values that recordResultPageAction sends.
         */
        public static class ResultPage {
            public static final String KEY_CLICK = "module_click";

            public static final String VALUE_MULTI_CLEAN = "multi_clean";
            public static final String VALUE_DETAIL_CLEAN = "detail_clean";
            public static final String VALUE_DETAIL_ENGER = "detail_enger";
            public static final String VALUE_BACK = "back";
            public static final String VALUE_SLIDE_DOWN = "slide_down";
        }

        /**
         * The parameter key here is EVENT_ENTER_WAY. Its text equals KEY_ENTER_WAY, so the map
         * entry is "enter_way" -> channel either way.
         */
        public static void recordChannel(String category, String channel) {
            HashMap<String, String> params = new HashMap<>();
            params.put(EVENT_ENTER_WAY, channel);
            recordCountEvent(category, EVENT_ENTER_WAY, params);
        }

        /**
         * Puts the action under ResultPage.KEY_CLICK, for example VALUE_MULTI_CLEAN, and sends
         * EVENT_RESULT_PAGE_ACTION in the caller's category.
         */
        public static void recordResultPageAction(String category, String action) {
            HashMap<String, String> params = new HashMap<>();
            params.put(ResultPage.KEY_CLICK, action);
            recordCountEvent(category, EVENT_RESULT_PAGE_ACTION, params);
        }

        /**
         * Puts the scan operation, for example VALUE_STOP_SCAN or VALUE_FINISH_SCAN, under
         * KEY_ACTION_SCAN and sends EVENT_SCANNING_ACTION.
         */
        public static void recordScanOp(String category, String op) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ACTION_SCAN, op);
            recordCountEvent(category, EVENT_SCANNING_ACTION, params);
        }
    }

    /**
     * Every helper here records under CATEGORY_WHATSAPP; the caller cannot pick the category.
     */
    public static class WhatsApp {

        public static final String EVENT_ENTER_WAY = "enter_app_way";
        public static final String EVENT_RESULT = "whatsapp_result";
        public static final String EVENT_CHAT_FILE = "chat_file";
        public static final String EVENT_PHOTO = "photo_action";
        public static final String EVENT_VIDEO = "video_action";
        public static final String EVENT_RECORD = "record_action";
        public static final String EVENT_FILE = "file_action";
        public static final String EVENT_GIF = "gif_action";
        public static final String EVENT_VOICE = "voice_action";
        public static final String EVENT_SCAN = "click_start_cleaning";
        public static final String EVENT_WALLPAPER = "wall_paper_action";

        public static final String EVENT_CLEAN_FINISH_CARD = "clean_finish_card";
        public static final String EVENT_CLEAN_CONFIRM = "click_clean_confirm";
        public static final String EVENT_SHORTCUT_DIALOG = "shortcut_dialog";
        public static final String EVENT_ADD_SHORTCUT = "add_shortcut";

        public static final String EVENT_ALERT_SIZE_NOTIFICATION = "size_notificaiton";

        public static final String EVENT_SCAN_FINISH_TIME = "finish_scan_time";
        public static final String EVENT_SCAN_STOP_TIME = "stop_scan_time";

        public static final String EVENT_SETTING_RECONMMEND = "reconmmend";
        public static final String EVENT_SETTING_ALERT_SWITCH = "alert_switch";
        public static final String EVENT_SETTING_ALERT_SIZE = "alert_size";
        public static final String EVENT_SETTING_ALERT_INTERVAL = "alert_interval";

        public static final String EVENT_MAIN_AD_SHOW = "main_ad_show";

        public static final String EVENT_START_CLEAN = "start_clean";

        public static final String KEY_ENTER_WAY = "enter_way";

        public static final String KEY_SCAN_FILE_SIZE = "file_size";
        public static final String KEY_SCAN_CACHE = "cache";
        public static final String KEY_SCAN_IMAGE_ACTION = "image_action";
        public static final String KEY_SCAN_IMAGE_SIZE = "image_size";
        public static final String KEY_SCAN_GIF_ACTION = "gif_action";
        public static final String KEY_SCAN_GIF_SIZE = "gif_size";
        public static final String KEY_SCAN_DOCUMENT_ACTION = "doc_action";
        public static final String KEY_SCAN_DOCUMENT_SIZE = "doc_size";
        public static final String KEY_SCAN_VIDEO_ACTION = "video_action";
        public static final String KEY_SCAN_VIDEO_SIZE = "video_size";
        public static final String KEY_SCAN_AUDIO_ACTION = "audio_action";
        public static final String KEY_SCAN_AUDIO_SIZE = "audio_size";
        public static final String KEY_SCAN_VOICE_ACTION = "chatvoice_action";
        public static final String KEY_SCAN_VOICE_SIZE = "chatvoice_size";
        public static final String KEY_SCAN_WALLPAPER_ACTION = "wallpaper_action";
        public static final String KEY_SCAN_WALLPAPER_SIZE = "wallpaper_size";

        public static final String KEY_CACHE_SIZE = "cache_size";
        public static final String KEY_SCAN_STATUS = "scan_status";
        public static final String KEY_DELETE_DIALOG_CLICK = "module_click";

        public static final String VALUE_FINISH_SCAN = "finish_scan";
        public static final String VALUE_START_SCAN = "start_scan";

        public static final String VALUE_STOP_SCAN = "stop_scan";
        public static final String VALUE_CLICK = "click";
        public static final String VALUE_CONFIRM = "confirm_clean";
        public static final String VALUE_CANCEL = "cancel";
        public static final String VALUE_SHOW = "show";

        public static final String KEY_SHORTCUT_DIALOG = "key_shortcut_dialog";
        public static final String VALUE_SHORTCUT_DIALOG_CANCEL = "dialog_shortcut_cancel";
        public static final String VALUE_SHORTCUT_DIALOG_CONFIRM = "dialog_shortcut_add";

        public static final String KEY_STOP_SCAN_DIALOG = "key_stop_scan_dialog";
        public static final String VALUE_STOP_DIALOG_SCAN_CONFIRM = "dialog_stop_scan_confirm";
        public static final String VALUE_STOP_DIALOG_SCAN_CANCEL = "dialog_stop_scan_cancel";

        /**
         * Keys and values for show and click parameters on the result screen; callers pass them to
         * recordResultAction or recordResultActionAndSize.
         */
        public static class ClickActionParams {
            public static final String KEY_SHOW = "module_show";
            public static final String KEY_CLICK = "module_click";

            public static final String VALUE_IMAGE_SEND = "send_image";
            public static final String VALUE_IMAGE_RECV = "recv_image";

            public static final String VALUE_GIF = "click_gif";
            public static final String VALUE_IMAGE = "click_photo";

            public static final String VALUE_VOICE = "click_voice";

            public static final String VALUE_AUDIO = "click_record";

            public static final String VALUE_DOCUMENT_SEND = "send_document";
            public static final String VALUE_DOCUMENT_RECV = "recv_document";
            public static final String VALUE_DOCUMENT = "click_file";

            public static final String VALUE_VIDEO = "click_video";

            public static final String VALUE_WALLPAPER = "click_wall_paper";

            public static final String VALUE_CLEAN_ALL = "click_all_clean";

        }

        /**
         * Sends the entry channel unchanged under KEY_ENTER_WAY. Unlike Main.recordEnterWay, this
         * has no default for an empty channel and no name lookup.
         */
        public static void recordChannel(String channel) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ENTER_WAY, channel);
            recordCountEvent(CATEGORY_WHATSAPP, EVENT_ENTER_WAY, params);
        }

        /**
         * Sends the size as a raw decimal string of the long value, with no unit conversion,
         * unlike the megabyte helpers below.
         */
        public static void recordScanFileSize(long size) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_SCAN_FILE_SIZE, String.valueOf(size));
            recordCountEvent(CATEGORY_WHATSAPP, EVENT_RESULT, params);
        }

        /**
         * Converts bytes to whole decimal megabytes with integer division. For example, 2,500,000
         * bytes gives "2", and anything under 1,000,000, including a negative size, gives "0".
         */
        public static void recordResultSize(String key, long size) {
            HashMap<String, String> params = new HashMap<>();
            //MB
            params.put(key, String.valueOf(size / 1000000L));
            recordCountEvent(CATEGORY_WHATSAPP, EVENT_RESULT, params);
        }

        /**
         * Sends one arbitrary key and value pair as an EVENT_RESULT record.
         */
        public static void recordResultAction(String key, String value) {
            HashMap<String, String> params = new HashMap<>();
            params.put(key, value);
            recordCountEvent(CATEGORY_WHATSAPP, EVENT_RESULT, params);
        }

        /**
         * Either part can be left out. The action is skipped when actionKey is null or empty, and
         * the size is skipped unless it is positive, so a call with both left out still sends
         * EVENT_RESULT with an empty map.
         */
        public static void recordResultActionAndSize(String actionKey, String actionValue,
                                                     String sizeKey, long size) {
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(actionKey)) {
                params.put(actionKey, actionValue);
            }
            // The size is put in only when positive and uses the same whole-megabyte integer
            // division as recordResultSize. For example, 999,999 bytes passes this check but is
            // sent as "0".
            if (size > 0) {
                //MB
                params.put(sizeKey, String.valueOf(size / 1000000L));
            }
            recordCountEvent(CATEGORY_WHATSAPP, EVENT_RESULT, params);
        }

        // start_scan/stop_scan/finish_scan
        public static void recordScanStatus(String status) {
            // Records a scan status under KEY_SCAN_STATUS; the expected values are named in the
            // comment above.
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_SCAN_STATUS, status);
            recordCountEvent(CATEGORY_WHATSAPP, EVENT_SCAN, params);
        }


        /**
         * Callers pass VALUE_SHORTCUT_DIALOG_CANCEL or VALUE_SHORTCUT_DIALOG_CONFIRM, sent under
         * KEY_SHORTCUT_DIALOG.
         */
        public static void reportShortcutDialogStat(String value) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_SHORTCUT_DIALOG, value);
            recordCountEvent(CATEGORY_WHATSAPP, EVENT_SHORTCUT_DIALOG, params);
        }

        /**
         * Uses the same EVENT_SCAN event as recordScanStatus; the records differ only by the key,
         * KEY_STOP_SCAN_DIALOG here against KEY_SCAN_STATUS there.
         */
        public static void reportStopScanDialogStat(String value) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_STOP_SCAN_DIALOG, value);
            recordCountEvent(CATEGORY_WHATSAPP, EVENT_SCAN, params);
        }
    }

    /**
     * Every record in this group goes to CATEGORY_POWER_ACCELERATION with the single event name
     * EVENT, so what each record means is carried only by its parameter key.
     */
    public static class PowerAcceleration {
        /**
         * The private constructor keeps this holder from being created; everything in it is
         * static.
         */
        private PowerAcceleration() {
        }

        public static final String EVENT = "event";
        public static final String ACTION = "action";

        public static final String LOCK_ON = "on";
        public static final String LOCK_OFF = "off";

        public static final String ACTION_CLD = "trigger_cld";

        public static final String ACTION_LOCK = "lock_state";

        /**
         * A null or empty channel is sent as "unknown", so the enterWay entry always has a
         * non-empty value.
         */
        public static void reportChannel(String channel) {
            if (TextUtils.isEmpty(channel)) {
                channel = "unknown";
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("enterWay", channel);
            recordCountEvent(CATEGORY_POWER_ACCELERATION, EVENT, params);
        }

        /**
         * Takes no input and always sends action=ACTION_CLD.
         */
        public static void reportTriggerCld() {
            HashMap<String, String> params = new HashMap<>();
            params.put(ACTION, ACTION_CLD);
            recordCountEvent(CATEGORY_POWER_ACCELERATION, EVENT, params);
        }

        /**
         * The lock state goes under ACTION_LOCK as LOCK_ON or LOCK_OFF.
         */
        public static void reportLockState(boolean isLocked) {
            HashMap<String, String> params = new HashMap<>();
            params.put(ACTION_LOCK, isLocked ? LOCK_ON : LOCK_OFF);
            recordCountEvent(CATEGORY_POWER_ACCELERATION, EVENT, params);
        }
    }

    /**
     * A single event-name constant for CATEGORY_SERVICE records.
     */
    public static class Service {
        public static final String EVENT_CLEANER_SERVICE = "cleaner_service";
    }

    /**
     * Event, key and value constants for the one-tap clean flow; callers build their own maps and
     * call the outer recordCountEvent.
     */
    public static class OneTapClean {
        public static final String EVENT_CREATE_SHORTCUT = "create_shortcut";
        public static final String EVENT_REMOVE_SHORTCUT = "remove_shortcut";
        public static final String EVENT_RUN_ONE_TAP_CLEAN = "click_onetapclean";
        public static final String EVENT_ONE_TAP_ANIM_TIME = "anim_time";
        public static final String EVENT_ONE_TAP_CLEAN_FINISH = "onetapclean_finished";
        public static final String EVENT_ONE_TAP_CLEAN_GO = "onetapclean_result_go";
        public static final String EVENT_ONE_TAP_CLEAN_RESULT = "onetapclean_result_show";
        public static final String EVENT_ONE_TAP_CLEAN_QUIT = "onetapclean_result_quit";
        public static final String EVENT_ONE_TAP_CLEAN_STOP = "onetapclean_stop";
        public static final String EVENT_ONE_TAP_AD_LOAD_STATUS = "load_status";
        public static final String EVENT_ONE_TAP_AD_SHOW = "onetapclean_ad_show";

        public static final String KEY_CLICK = "module";
        public static final String KEY_SHORTCUT_STATUS = "shortcut_status";
        public static final String KEY_AD_ACTION = "ad_action";

        public static final String VALUE_CARD = "featurecard";
        public static final String VALUE_AD = "adcard";

        public static final String VALUE_AD_FAIL = "ad_fail";
        public static final String VALUE_LAYOUT_FAIL = "layout_fail";
        public static final String VALUE_BOTH_FAIL = "both_fail";

        public static final String VALUE_AD_SHOW = "ad_show";
    }

    /**
     * Records for the deep-clean home page, all under CATEGORY_DEEP_CLEAN.
     */
    public static class DeepClean {
        public static final String EVENT_ENTER_CHANNEL = "enter_homepage_way";
        public static final String EVENT_DEEPCLEAN_MODULE_CLICK = "deepclean_click";

        public static final String VALUE_WECHAT = "wechat_clean";
        public static final String VALUE_WECHAT_SESSION = "wechat_session_clean";
        public static final String VALUE_QQ = "qq_clean";
        public static final String VALUE_BIG_FILE = "big_file";
        public static final String VALUE_VIDEO = "video";
        public static final String VALUE_PHOTO_CLEAN = "photo_clean";
        public static final String VALUE_APP_DATA = "app_data";
        public static final String VALUE_APK_CLEAN = "apk_clean";
        public static final String VALUE_APP_UNINSTALL = "app_uninstall";

        public static final String VALUE_SETTINGS = "settings";

        public static final String KEY_MODULE_CLICK = "module_click";
        public static final String KEY_ENTER_WAY = "enter_way";

        /**
         * Sends the channel unchanged under KEY_ENTER_WAY with EVENT_ENTER_CHANNEL; an empty
         * channel is not replaced with a default.
         */
        public static void recordChannel(String channel) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ENTER_WAY, channel);
            recordCountEvent(CATEGORY_DEEP_CLEAN, EVENT_ENTER_CHANNEL, params);
        }

        /**
         * Callers pass one of the VALUE_* module names, for example VALUE_BIG_FILE, under
         * KEY_MODULE_CLICK.
         */
        public static void recordModuleClick(String moduleClick) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_MODULE_CLICK, moduleClick);
            recordCountEvent(CATEGORY_DEEP_CLEAN, EVENT_DEEPCLEAN_MODULE_CLICK, params);
        }
    }

    /**
     * Constants for the delete-confirmation dialog; callers build the maps themselves.
     */
    public static class DeepCleanDelete {
        public static final String EVENT_AD_SHOW = "ad_show";
        public static final String EVENT_CLEAN_CONFIRM_SHOW = "clean_confirm_show";
        public static final String EVENT_CLEAN_CONFIRM_RESULT = "clean_confirm_result";

        public static final String KEY_CLICK = "module_click";

        public static final String VALUE_CONFIRM = "confirm";
        public static final String VALUE_CANCEL = "cancel";
    }


    /**
     * Records for the installed-apps screen, under CATEGORY_INSTALLED_APP.
     */
    public static class InstalledApp {
        public static final String EVENT_ENTER_WAY = "enter_app_way";
        public static final String EVENT_OPERATION = "operation";

        public static final String KEY_SORT_TYPE = "sort_type";
        public static final String KEY_ENTER_WAY = "enter_way";
        public static final String KEY_ACTION = "action";

        public static final String ACTION_UNINSTALL = "uninstall_click";
        public static final String ACTION_SEARCH = "search_click";
        public static final String ACTION_SEARCH_EMPTY = "search_empty_show";

        public static final String INSTALLATION_TIME = "installation_time";
        public static final String USAGE_FREQUENCY = "usage_frequency";
        public static final String USED_STORAGE = "used_storage";

        /**
         * Sends the channel under KEY_ENTER_WAY with EVENT_ENTER_WAY.
         */
        public static void recordChannel(String channel) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ENTER_WAY, channel);
            recordCountEvent(CATEGORY_INSTALLED_APP, EVENT_ENTER_WAY, params);
        }

        /**
         * Callers pass ACTION_SEARCH, ACTION_SEARCH_EMPTY or ACTION_UNINSTALL under KEY_ACTION.
         */
        public static void recordAction(String action) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ACTION, action);
            recordCountEvent(CATEGORY_INSTALLED_APP, EVENT_OPERATION, params);
        }

        /**
         * Sends the uninstall action and the current sort order, for example USED_STORAGE,
         * together in one EVENT_OPERATION record.
         */
        public static void recordUninstallSortType(String sortType) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ACTION, ACTION_UNINSTALL);
            params.put(KEY_SORT_TYPE, sortType);
            recordCountEvent(CATEGORY_INSTALLED_APP, EVENT_OPERATION, params);
        }

        public static void recordDialogExpose(String installationTime) {

        }

        public static void recordDialogClick(String installationTime) {

        }
    }

    public static class HomePage {
        public static void exportStorage(int storage, String version) {
        }
    }

    /**
     * Records for updates of the cleaning-rule database. The start of an update job and its
     * results go to two different categories.
     */
    public static class DbUpdate {
        public static final String EVENT_DB_UPDATE = "rules_db_auto_update";
        public static final String EVENT_DB_UPDATE_RESULT = "db_update_result";
        public static final String EVENT_DB_ENGINE_UPDATE_RESULT = "engine_db_update_result";

        public static final String KEY_NETWORK_TYPE = "network_type";
        public static final String KEY_UPDATE_TIME = "time";
        public static final String KEY_ERROR_CODE = "error_code";
        public static final String KEY_ENGINE_TYPE_TM = "tm";
        public static final String KEY_ENGINE_TYPE_CM = "xiaomi";

        /**
         * The failCount argument is stored under KEY_UPDATE_TIME, and the record goes to
         * CATEGORY_CLEAN_RULES_DB_UPDATE_JOB.
         */
        public static void recordUpgradeStart(String networkType, String failCount) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_NETWORK_TYPE, networkType);
            params.put(KEY_UPDATE_TIME, failCount);
            recordCountEvent(CATEGORY_CLEAN_RULES_DB_UPDATE_JOB, EVENT_DB_UPDATE, params);

        }

        /**
         * The errorCode argument is stored under KEY_ENGINE_TYPE_CM and the success argument under
         * KEY_ERROR_CODE, in one EVENT_DB_UPDATE_RESULT record.
         */
        public static void recordUpgradeResult(String errorCode, String success) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ENGINE_TYPE_CM, errorCode);
            params.put(KEY_ERROR_CODE, success);
            recordCountEvent(CATEGORY_CLEAN_RULES_DB_UPDATE, EVENT_DB_UPDATE_RESULT, params);
        }

        /**
         * Like recordUpgradeResult, but forChina chooses which engine key holds errorCode, and the
         * event is EVENT_DB_ENGINE_UPDATE_RESULT.
         */
        public static void recordEngineUpgradeResult(String errorCode, String success, boolean forChina) {
            HashMap<String, String> params = new HashMap<>();
            params.put(forChina ? KEY_ENGINE_TYPE_CM : KEY_ENGINE_TYPE_TM, errorCode);
            params.put(KEY_ERROR_CODE, success);
            recordCountEvent(CATEGORY_CLEAN_RULES_DB_UPDATE, EVENT_DB_ENGINE_UPDATE_RESULT, params);
        }
    }

    /**
     * Sends scan-result sizes straight to FireBaseManager, one call for each size, without going
     * through the outer recordCountEvent.
     */
    public static class MiEngine {
        public static final String EVENT_SCAN_RESULT_MI = "mi_scan_result";
        public static final String EVENT_SCAN_RESULT_TM = "tm_scan_result";

        /**
         * The five sizes are sent as five separate records under one event name. Because each goes
         * through traceSize, any size that is zero or negative is left out.
         */
        public static void trackMiScanResult(long autoClean, long img, long audio, long video, long file,
                                             boolean forChina) {
            // forChina chooses between the two event names; the keys are the same for both.
            String eventName = forChina ? EVENT_SCAN_RESULT_MI : EVENT_SCAN_RESULT_TM;
            traceSize(eventName, "autoClean", autoClean);
            traceSize(eventName, "img", img);
            traceSize(eventName, "audio", audio);
            traceSize(eventName, "video", video);
            traceSize(eventName, "file", file);
        }

        /**
         * The long sizes widen to double on the way in, so the division below is floating-point.
         */
        private static void traceSize(String eventName, String key, double size) {
            // Sizes that are zero or negative produce neither a log line nor a record.
            if (size <= 0) {
                return;
            }
            // Cuts the size down to megabytes with three decimals, rounding toward zero. For
            // example, 1,234,567 bytes becomes 1.234567 MB, then 1234.567, cast to 1234, then
            // 1.234. The int cast saturates, so sizes above about 2.1e12 bytes all come out as
            // 2147483.647.
            double mb = (int) (size / 1000000 * 1000) / 1000.0; // xxx.xxx MB
            Log.i(TAG, "traceSize: event=" + eventName + "\tkey=" + key + "\tsize=" + mb);
            // Uses the FireBaseManager overload that takes a numeric value, passing the event name
            // first and the size key second; the log line goes through Log.i, not LogUtils.
            FireBaseManager.getInstance().recordCountEvent(eventName, key, mb);
        }
    }

    /**
     * Reports storage use as a ten-percent band. The key carries the total capacity, so records
     * from devices with different capacities stay apart.
     */
    public static class StorageStat {
        public static final String STORAGE_EVENT = "storage_stat";
        public static final String STORAGE_EVENT_DAILY = "storage_stat_daily";
        public static final String STORAGE_DETAILS = "storage_details";
        public static final String STORAGE_PARAMS_PREFIX = "total_";
        public static final String KEY_STORAGE_EVENT_DAILY = "key_storage_stat_daily";

        /**
         * One-off storage record under STORAGE_EVENT.
         */
        public static void trackStorageStat(long total, long used) {
            trackStorage(total, used, STORAGE_EVENT);
        }

        /**
         * The same calculation, sent under STORAGE_EVENT_DAILY.
         */
        public static void trackStorageStatDaily(long total, long used) {
            trackStorage(total, used, STORAGE_EVENT_DAILY);
        }

        /**
         * total must be non-zero: used * 100 / total is long division and throws
         * ArithmeticException when total is 0.
         */
        public static void trackStorage(long total, long used, String event) {
            // Capacity in whole decimal gigabytes, rounded down. For example, 128,000,000,000
            // bytes gives the key "total_128", and 127,999,999,999 bytes gives "total_127". The
            // divisor 1,000,000,000 still fits in an int.
            String key = STORAGE_PARAMS_PREFIX + total / (1000 * 1000 * 1000);
            // Worked example: used 83e9 of 128e9 gives 8300e9 / 128e9 = 64. The step below rounds
            // that down to 60, and the value becomes "60-70". When used equals total, percent is
            // 100 and the value is "100-110".
            int percent = (int) (used * 100 / total);
            //取10的整数值,大于10减一个10到10;小于10,则为0.
            percent = percent / 10 * 10;
            String value = percent + "-" + (percent + 10);
            HashMap<String, String> params = new HashMap<>();
            params.put(key, value);
            recordCountEvent(CATEGORY_STORAGE_STAT, event, params);
        }

    }

    /**
     * Records for the storage-space screen, under CATEGORY_STORAGE_SPACE.
     */
    public static class StorageSpace {
        public static final String KEY_ENTER_WAY = "enter_way";
        public static final String KEY_MODULE_NAME = "module_name";

        public static final String EVENT_CHANNEL = "channel";
        public static final String EVENT_CLICK = "click";

        public static final String VALUE_CLEAN_NOW_ENTRY = "cleanNowEntry";
        public static final String VALUE_DEEP_CLEAN_ENTRY = "deepcleanEntry";
        public static final String VALUE_APP_STORAGE_DETAILS = "appStorageDetails";

        public static final String VALUE_IMAGE = "image";
        public static final String VALUE_VIDEO = "video";
        public static final String VALUE_AUDIO = "audio";
        public static final String VALUE_DOC = "doc";
        public static final String VALUE_APK = "apk";
        public static final String VALUE_APP_DATA = "appData";
        public static final String VALUE_OTHER = "other";


        /**
         * Callers pass an entry such as VALUE_CLEAN_NOW_ENTRY or VALUE_DEEP_CLEAN_ENTRY under
         * KEY_ENTER_WAY.
         */
        public static void recordChannel(String entryWay) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put(KEY_ENTER_WAY, entryWay);
            recordCountEvent(CATEGORY_STORAGE_SPACE, EVENT_CHANNEL, eventParams);
        }

        /**
         * Callers pass a module name such as VALUE_IMAGE or VALUE_APK under KEY_MODULE_NAME, with
         * EVENT_CLICK.
         */
        public static void recordMoudleClick(String moudleName) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put(KEY_MODULE_NAME, moudleName);
            recordCountEvent(CATEGORY_STORAGE_SPACE, EVENT_CLICK, eventParams);
        }
    }


    public static class ApkList {
        public static void recordChannel(Intent intent) {
        }
    }

    /**
     * Ad lifecycle events. The id is the only parameter, and the category is built from the
     * caller's prefix.
     */
    public static class LocalAd {
        public static final String KEY_ID = "id";

        public static final String EVENT_VIEW = "VIEW";
        public static final String EVENT_CLICK = "CLICK";
        public static final String EVENT_START_DOWNLOAD = "APP_START_DOWNLOAD";
        public static final String EVENT_DOWNLOAD_FAIL = "APP_DOWNLOAD_FAIL";
        public static final String EVENT_INSTALL_START = "APP_INSTALL_START";
        public static final String EVENT_INSTALL_SUCCESS = "APP_INSTALL_SUCCESS";

        /**
         * The int ad id is turned into a string under KEY_ID, and the event name, one of the
         * EVENT_* constants, is passed through unchanged.
         */
        public static void recordAdEvent(String category, String event, int adId) {
            // A non-empty prefix is joined with an underscore; for example, "home" becomes
            // "home_ad", while null or empty gives just "ad".
            String _category = !TextUtils.isEmpty(category)
                    ? category.concat("_").concat(CATEGORY_LOCAL_AD) : CATEGORY_LOCAL_AD;
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ID, String.valueOf(adId));
            recordCountEvent(_category, event, params);
        }

    }

    /**
     * Result-page records. Each sender adds an optional "_from" suffix to a short base event name,
     * so the same item can be told apart by the screen it was shown on.
     */
    public static class Information {
        public static final String KEY_PKG = "pkg";
        public static final String KEY_ID = "id";

        public static final String EVENT_SHOW = "r_s";
        public static final String EVENT_CARD_CLICK = "r_c_card";
        public static final String EVENT_CLICK = "r_c";
        public static final String EVENT_DOWNLOAD_APP = "r_ad_d";
        public static final String EVENT_OPEN_APP = "r_open_app";

        public static final String EVENT_RESULT_SCROLLED = "r_scrolled_n";
        public static final String EVENT_RESULT_LAST_VISIBLE = "r_l_v_n";
        public static final String EVENT_RESULT_AD_EXPOSURE = "r_ad_e";
        public static final String EVENT_RESULT_AD_DISLIKE = "r_ad_dislike";

        public static final String VALUE_TYPE_ACTIVITY = "activity";
        public static final String VALUE_TYPE_AD = "ad";
        public static final String VALUE_TYPE_FUNCTION = "fuction";
        public static final String VALUE_TYPE_NEWS = "news";

        public static final String KEY_DATA_ID = "data_id";
        public static final String KEY_TYPE = "type";
        public static final String KEY_POSITION = "position";
        public static final String KEY_PACKAGE_NAME = "package_name";

        /**
         * Event name example: from "main" turns EVENT_CLICK into "r_c_main", while null or empty
         * from leaves it as "r_c". Position is always sent as a string.
         */
        public static void sRecordOnClick(String category, String from, int position, String id, String type) {
            HashMap<String, String> params = new HashMap<>();
            String event = EVENT_CLICK;
            // The same suffix rule is repeated in every sender in this class: the suffix is added
            // only for non-empty from, and concat is only called once from is known to be
            // non-null.
            if (!TextUtils.isEmpty(from)) {
                event = event.concat("_").concat(from);
            }
            // String.valueOf on a String argument takes the Object overload, so a null id is sent
            // as the text "null".
            params.put(KEY_DATA_ID, String.valueOf(id));
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_TYPE, type);
            recordCountEvent(category, event, params);
        }

        /**
         * Like sRecordOnClick, but with the card-click base event and no type entry.
         */
        public static void sRecordOnCardClick(String category, String from, int position, String id) {
            HashMap<String, String> params = new HashMap<>();
            String event = EVENT_CARD_CLICK;
            if (!TextUtils.isEmpty(from)) {
                event = event.concat("_").concat(from);
            }
            params.put(KEY_DATA_ID, String.valueOf(id));
            params.put(KEY_POSITION, String.valueOf(position));
            recordCountEvent(category, event, params);
        }

        /**
         * Builds the EVENT_SHOW-based name, for example "r_s_main", with id, position and type
         * entries.
         */
        public static void sRecordOnShow(String category, String from, int position, String id, String type) {
            HashMap<String, String> params = new HashMap<>();
            String event = EVENT_SHOW;
            if (!TextUtils.isEmpty(from)) {
                event = event.concat("_").concat(from);
            }
            params.put(KEY_DATA_ID, String.valueOf(id));
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_TYPE, type);
            recordCountEvent(category, event, params);
        }

        /**
         * The click record, extended with the ad's package name. A null pkgName is sent as "null"
         * through String.valueOf.
         */
        public static void sRecordOnAdClick(String category, String from, int position, String id, String type, String pkgName) {
            HashMap<String, String> params = new HashMap<>();
            String event = EVENT_CLICK;
            if (!TextUtils.isEmpty(from)) {
                event = event.concat("_").concat(from);
            }
            params.put(KEY_DATA_ID, String.valueOf(id));
            params.put(KEY_PACKAGE_NAME, String.valueOf(pkgName));
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_TYPE, type);
            recordCountEvent(category, event, params);
        }

        /**
         * The show record, extended with the package name. Its map keys are the same as
         * sRecordOnAdClick's, only put in a different order.
         */
        public static void sRecordOnAdShow(String category, String from, int position, String id, String type, String pkgName) {
            HashMap<String, String> params = new HashMap<>();
            String event = EVENT_SHOW;
            if (!TextUtils.isEmpty(from)) {
                event = event.concat("_").concat(from);
            }
            params.put(KEY_DATA_ID, String.valueOf(id));
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_TYPE, type);
            params.put(KEY_PACKAGE_NAME, String.valueOf(pkgName));
            recordCountEvent(category, event, params);
        }

        /**
         * Event name example: from "r_ad_e" with test key "b" gives "r_ad_e_b". adModel must not
         * be null, and from must not be null whenever the test key is non-empty, because concat is
         * called on it.
         */
        public static void recordAdEvent(String from, AdModel adModel) {
            String event = from;
            String key = adModel.getTestKey();
            if (!TextUtils.isEmpty(key)) {
                event = event.concat("_").concat(key);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ID, String.valueOf(adModel.getAdId()));
            params.put(KEY_POSITION, String.valueOf(adModel.getPosition()));
            // Always records under CATEGORY_RESULT and calls FireBaseManager directly, so no debug
            // log line is written for these records.
            FireBaseManager.getInstance().recordCountEvent(CATEGORY_RESULT, event, params);
        }

        /**
         * id and pkg are put into the map as they are, without String.valueOf, so a null stays
         * null in the map, unlike the sRecord* senders.
         */
        public static void recordOpenApp(String category, String from, String id, String pkg) {
            String event = EVENT_OPEN_APP;
            if (!TextUtils.isEmpty(from)) {
                event = event.concat("_").concat(from);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ID, id);
            params.put(KEY_PKG, pkg);
            recordCountEvent(category, event, params);
        }

        /**
         * The download record uses KEY_ID and KEY_PKG, not KEY_DATA_ID and KEY_PACKAGE_NAME,
         * together with the position and the "_from" suffix rule.
         */
        public static void recordAdDownLoad(String category, String from, int position, String id, String pkg) {
            String event = EVENT_DOWNLOAD_APP;
            if (!TextUtils.isEmpty(from)) {
                event = event.concat("_").concat(from);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ID, id);
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_PKG, pkg);
            recordCountEvent(category, event, params);
        }
    }

    /**
     * The field is declared above the static block, so it is already created when the block fills
     * it; moving the block above this line would make the puts run on null.
     */
    private static ArrayMap<String, String> sMiChannelMaps = new ArrayMap<>();

    static {
        // Filled once during class initialization; the shown code only reads it after this point.
        // Keys must match exactly in recordEnterWay, and the codes are not zero-padded to one
        // width.
        sMiChannelMaps.put("00001", "SecurityCenter_home");
        sMiChannelMaps.put("00002", "launcher");
        sMiChannelMaps.put("00003", "FileExplorer_home");
        sMiChannelMaps.put("00004", "SecurityCenter_deep");
        sMiChannelMaps.put("00005", "CleanMaster_notify_1");
        sMiChannelMaps.put("00006", "CleanMaster_notify_2");
        sMiChannelMaps.put("00007", "CleanMaster_notify_3");
        sMiChannelMaps.put("00008", "Android");
        sMiChannelMaps.put("00009", "Settings");
        // From this entry on the codes have six characters, not five, so "000010" is present but
        // "00010" is not.
        sMiChannelMaps.put("000010", "AppInstaller");
        sMiChannelMaps.put("000011", "Email");
        sMiChannelMaps.put("000012", "Recorder");
        sMiChannelMaps.put("000013", "Music");
        sMiChannelMaps.put("000014", "Video");
        sMiChannelMaps.put("000015", "AppStore");
        sMiChannelMaps.put("000016", "GameCenter");
        sMiChannelMaps.put("000017", "ThemeManager");
        sMiChannelMaps.put("000018", "DownLoadManager_1");
        sMiChannelMaps.put("000019", "FileExplorer_Banner");
        sMiChannelMaps.put("000020", "Updater");
        sMiChannelMaps.put("000021", "DownLoadManager_2");
        sMiChannelMaps.put("000022", "FileExplorer_file_operation");
        sMiChannelMaps.put("000023", "Camera");
        sMiChannelMaps.put("000024", "Gallery");
        sMiChannelMaps.put("000025", "ScreenCapture");
        sMiChannelMaps.put("000026", "Recorder_1");
        sMiChannelMaps.put("000027", "Phone");
        sMiChannelMaps.put("000028", "Search");
        sMiChannelMaps.put("000029", "LowMemory");
        sMiChannelMaps.put("000030", "installApp");
        sMiChannelMaps.put("000031", "uninstallApp");
        sMiChannelMaps.put("000035", "smart_voice");
    }

    /**
     * Package-private, raw-typed access to the live map itself, not a copy, so a put through this
     * reference changes what every later recordEnterWay lookup sees.
     */
    static ArrayMap getMiChannelMaps() {
        return sMiChannelMaps;
    }

}
