/*
 * Holds the string keys and values the tracking code writes into reports: common report keys, MSA
 * config keys and app ids, TPLOG keys, and a nested Diagnosis group of keys, events, error codes
 * and reasons for the diagnosis platform. Reports carry the values, not the names, and several
 * names share one value (for example "e", "n", "t", "pn", "msg", "url"), so two such constants
 * placed in one param map leave only the later entry. TrackUtils reads KEY_TRACK_NET_TYPE,
 * KEY_TRACK_AD_EVENT, KEY_TRACK_AD_INFO_PASSBACK, TRACK_PACKAGE and MIMO_SDK_APP_PACKAGE directly.
 */
package com.miui.zeus.utils.analytics;

/**
 * Track相关常用字段，可分为以下几类：1.用于上报统计的常用字段(分为公共字段和定义于Action中的统计系统字段)
 * 2.MSA track统计模块使用的字段 3.TPLOG中使用的字段
 */
public final class TrackConstants {
    /**
     * Private constructor blocks instantiation, so the class only serves its static fields.
     */
    private TrackConstants() {
    }

    // ===================用于上报统计的常用字段===================
    public static final String KEY_TRACK_NET_TYPE = "n";
    /**
     * TrackUtils writes the event name under this key for AdEvent reports and reads it back from
     * map-based reports to name the action; KEY_TRACK_EVENT_NAME and Diagnosis.KEY_EVENT hold the
     * same value.
     */
    public static final String KEY_TRACK_AD_EVENT = "e";

    public static final String KEY_APP_ID = "appid";

    public static final String KEY_PACKAGE = "pkg";

    public static final String KEY_ACTION = "action";

    public static final String KEY_CONTEXT = "context";

    public static final String EXCEPTION_STACKTRACE = "es";

    /**
     * Same value as TYPE_MESSAGE and Diagnosis.KEY_DIAGNOSIS_MESSAGE.
     */
    public static final String MESSAGE = "msg";

    // ===================MSA track统计模块使用的字段===================

    public static final String TRACK_PACKAGE = "com.miui.systemAdSolution";

    /**
     * Paired with H5_FAIL_URLS; the two keys have distinct values, so both can sit in one map.
     */
    public static final String H5_SUCCESS_URLS = "h5SucUrls";

    public static final String H5_FAIL_URLS = "h5FailUrls";

    /**
     * Only mimo sdk.
     */
    // 记录对素材的广告反馈操作
    public static final String MIMO_SDK_AD_FEEDBACK_KEY = "mimosdk_adfeedback";

    /**
     * getRealAppId returns this app id for any config key starting with "mimosdk_", which covers
     * the three MIMO_SDK_*_KEY constants here.
     */
    public static final String MIMO_SDK_APP_PACKAGE = "sdk.union.mimo";

    /**
     * Because of its "mimosdk_" prefix, reports sent through doTrack with this key go to
     * MIMO_SDK_APP_PACKAGE whatever appId the caller passes; doTrackByMsa does not apply that
     * swap.
     */
    public static final String MIMO_SDK_SAMPLING_ANALYTICS_CONFIG_KEY = "mimosdk_samplinganalysis";

    public static final String MIMO_SDK_MONITOR_CONFIG_KEY = "mimosdk_monitor";

    /**
     * The chameleon and overseas config keys lack the "mimosdk_" prefix, so doTrack keeps the
     * caller's appId for them.
     */
    public static final String CONFIG_KEY_CHAMELEON_PLUGIN_MONITOR = "chameleon_pluginmonitor";

    public static final String CONFIG_KEY_CHAMELEON_SDK_MONITOR = "chameleon_sdkmonitor";

    public static final String CONFIG_KEY_OVERSEA_ECO_USAGE_MONITOR = "overseaecom_usagemonitor";

    // ===================TPLOG中使用的字段===================
    public static final String SDK_VERSION = "sdkv";

    /**
     * Module and app version keys come as name/code pairs with separate values, so both forms can
     * be reported together.
     */
    public static final String MODULE_VERSION_NAME = "mvn";

    public static final String MODULE_VERSION_CODE = "mvc";

    public static final String APP_VERSION_NAME = "avn";

    public static final String APP_VERSION_CODE = "avc";

    public static final String MODULE_SYSTEMAD_VERSION = "madv";

    public static final String TRACK_TAG = "tag";

    /**
     * Shares the value "t" with KEY_EVENT_TIME, so a map cannot hold both a type and an event
     * time.
     */
    public static final String TYPE = "t";

    /**
     * TYPE_MESSAGE, TYPE_ACTIVE, TYPE_FETCH_AD and TYPE_EXCEPTION are listed as values under TYPE.
     */
    public static final String TYPE_MESSAGE = "msg";

    public static final String TYPE_ACTIVE = "active";

    public static final String TYPE_FETCH_AD = "fetchAd";

    public static final String TYPE_EXCEPTION = "exception";

    // 事件的属性
    public static final String KEY_TRACK_EVENT_NAME = "e";

    /**
     * Same value as Diagnosis.KEY_PACKAGE_NAME.
     */
    public static final String KEY_TRACK_PKG = "pn";

    public static final String KEY_EVENT_TIME = "t";

    /**
     * Current and last version keys come in pairs with distinct values, so a report can carry an
     * old and a new version side by side.
     */
    public static final String KEY_TRACK_CUR_PLUGIN_VERSION = "cur_plv";

    public static final String KEY_TRACK_LAST_PLUGIN_VERSION = "last_plv";

    public static final String KEY_TRACK_CUR_SDK_VERSION = "cur_sv";

    public static final String KEY_TRACK_LAST_SDK_VERSION = "last_sv";

    public static final String KEY_TRACK_CUR_PLUGIN_JOINER_API_VERSION = "cur_plugin_jav";

    public static final String KEY_TRACK_LAST_PLUGIN_JOINER_API_VERSION = "last_plugin_jav";

    public static final String KEY_TRACK_CUR_SDK_JOINER_API_VERSION = "cur_sdk_jav";

    public static final String KEY_TRACK_LAST_SDK_JOINER_API_VERSION = "last_sdk_jav";

    public static final String KEY_TRACK_ANDROID_VERSION = "android_version";

    public static final String KEY_TRACK_PLUGIN_PACKAGENAME = "pln";

    public static final String KEY_TRACK_HOST_PACKAGENAME = "sdn";

    /**
     * Distinct from KEY_EVENT_TIME ("t"), so both can appear in one map.
     */
    public static final String KEY_TIMESTAMP = "ts";

    // Ad info map
    public static final String KEY_TRACK_AD_INFO_PASSBACK = "ex";

    /**
     * Same value as Diagnosis.KEY_URL.
     */
    public static final String URL = "url";

    /**
     * 数据诊断平台
     */
    public static class Diagnosis {

        /**
         * Private constructor; Diagnosis is a static nested holder, so its fields are referenced
         * as TrackConstants.Diagnosis.X.
         */
        private Diagnosis() {
        }

        public static final String BUSINESS_MIMO = "mimo";

        // 数据诊断平台的appId
        public static final String APP_NAME = "com.miui.systemAdSolution";

        /**
         * This key lacks the "mimosdk_" prefix, so doTrack reports it under the app id passed in,
         * such as APP_NAME, which has the same value as TRACK_PACKAGE.
         */
        public static final String CONFIG_KEY_DIAGNOSIS = "systemadsolution_sdkdiagnosislog";

        public static final String KEY_APP_KEY = "aKey";

        /**
         * KEY_NETWORK and KEY_EVENT reuse the top-level "n" and "e" values.
         */
        public static final String KEY_NETWORK = "n";

        public static final String KEY_EVENT = "e";

        public static final String KEY_UP_ID = "upId";

        public static final String KEY_AD_ID = "adId";

        public static final String KEY_TAG_ID = "tagId";

        public static final String KEY_EXTRA = "ext_param";

        /**
         * 加载的模块，如：mimo，che
         */
        public static final String KEY_BUSINESS = "biz";

        /**
         * 在数据上报平台不可用，作为kv对中的副键，错误码
         */
        public static final String ERROR_CODE = "errorcode";

        /**
         * key也同数据上报平台不可用，作为kv对中的副键，错误信息
         */
        public static final String ERROR_INFO = "errorinfo";

        /**
         * Request latency, download latency, file size and available space use separate short
         * keys.
         */
        public static final String KEY_REQUEST_LATENCY = "lat";

        public static final String KEY_DOWNLOAD_LATENCY = "dlat";

        public static final String KEY_FILE_SIZE = "fs";

        public static final String KEY_AVAILABLE_SPACE = "as";

        public static final String KEY_ASSET_TYPE = "at";

        public static final String KEY_TYPE_TEMPLATE = "template";

        public static final String KEY_TYPE_RESOURCE = "resource";

        public static final String KEY_URL = "url";

        public static final String KEY_REASON = "r";

        public static final String KEY_PACKAGE_NAME = "pn";

        public static final String KEY_AD_PLUGIN_VERSION = "pver";

        public static final String KEY_AD_SDK_VERSION = "ver";

        public static final String MODEL_NAME = "modelname";

        public static final String SCORE_INTERVAL = "scoreInterval";

        public static final String KEY_DIAGNOSIS_MESSAGE = "msg";

        // 资源key
        public static final String ERROR_RECOURSE_KEY_NULL = "recourse_key_null";

        // 广告信息为空
        public static final String ERROR_ADINFO_NULL = "adInfo_null";

        // 模板url为空
        public static final String ERROR_URL_EMPTY = "url_empty";

        // 创建插件View成功，但插件view为空
        public static final String ERROR_CREATE_VIEW_FAILED = "chameleonEngineCreateViewFailed";

        /**
         * The error codes from here down are plain strings and do not always match their constant
         * names; reports carry the value.
         */
        public static final String ERROR_AD_VIEW_NULL = "adViewNull";

        // 没有远程插件，本地无插件
        public static final String ERROR_NO_REMOTE_PLUGIN = "noRemotePlugin";

        // Http请求失败
        public static final String ERROR_HTTP_FAIL_ESTABLISHED = "HttpConnectionEstablishFailed";

        // 未授权
        public static final String ERROR_HTTP_UNAUTHORIZED = "httpUnauthorized";

        // 下载失败
        public static final String ERROR_DOWNLOAD_FAILED = "downloadFailed";

        // 校验签名失败
        public static final String ERROR_VERIFY_SIGNATURE_FAILED = "verifySignatureFailed";

        /**
         * The value is the simple class name of java.net.SocketTimeoutException, while
         * ERROR_TIME_OUT_TAG is the shorter "Timeout".
         */
        public static final String ERROR_TIME_OUT_EXCEPTION = "SocketTimeoutException";

        public static final String ERROR_TIME_OUT_TAG = "Timeout";

        public static final String ERROR_RESOURCE_ACHIEVE_FAIL = "resourceAchieveFail";

        public static final String ERROR_TEMPLATE_ACHIEVE_FAIL = "templateAchieveFail";

        // 下载广告信息为空
        public static final String ERROR_AD_INFO_EMPTY = "adInfoEmpty";

        /**
         * Distinct from ERROR_URL_EMPTY ("url_empty"), so both can be told apart in reports.
         */
        public static final String ERROR_TEMPLATE_URL_EMPTY = "templateUrlEmpty";

        /**
         * Reports carry "noPluginName" for this code, whatever the constant name says.
         */
        public static final String ERROR_LOAD_PLUGIN_WITHOUT_PROPER_INFO = "noPluginName";

        public static final String ERROR_LOWER_VERSION_DOWNLOAD = "lowVersionPluginDownload";

        /**
         * Reports carry "crashMoreThenMaxTime" for this code.
         */
        public static final String ERROR_LOAD_FAILED_TOO_MANY_TIME = "crashMoreThenMaxTime";

        public static final String ERROR_MD5_MISMATCH = "MD5_mismatched";

        public static final String ERROR_MOVE_PLUGIN_FAILED = "movePluginFailed";

        public static final String ERROR_PLUGIN_EXIST = "pluginAlreadyExist";

        public static final String ERROR_READ_LOCAL_FAIL = "read_local_fail";

        public static final String ERROR_NET_UNREACHABLE = "noNetwork";

        public static final String ERROR_NO_LAUNCHER = "noLaunchInPlugin";

        public static final String ERROR_RESPONSE_ERROR = "responseError";

        /**
         * Event values are upper case, while reason values below are lower snake case.
         */
        public static final String EVENT_NOT_ENABLED = "NOT_ENABLED";

        // 向搜索服务发出请求
        public static final String EVENT_REQUEST = "REQUEST";

        public static final String EVENT_LOAD = "LOAD";

        // 向广告服务器发送了请求
        public static final String EVENT_SDK_REQUEST= "SDK_REQUEST";

        public static final String EVENT_IMPRESS = "IMPRESS";

        public static final String EVENT_END_PAGE_VIEW = "END_PAGE_VIEW";

        public static final String EVENT_GET_SCORE = "GET_SCORE";

        // 计算资源分数
        public static final String EVENT_CALCULATION_SUCCESS = "CALCULATION_SUCCESS";

        public static final String EVENT_MODEL_CALCULATION = "MODEL_CALCULATION";

        public static final String EVENT_MODEL_UPDATE = "MODEL_UPDATE";

        // 广告完成下载
        public static final String EVENT_DOWNLOAD = "DOWNLOAD";

        public static final String EVENT_PLUGIN_INIT = "PLUGIN_INIT";

        // 插件更新
        public static final String EVENT_PLUGIN_UPDATE = "PLUGIN_UPDATE";

        public static final String EVENT_FORCE_CLOSE = "FORCE_CLOSE";

        /**
         * Last of the EVENT_* values; the REASON_* values follow.
         */
        public static final String EVENT_DATA_LIMIT = "DATA_LIMIT";

        // 广告请求成功
        public static final String REASON_REQUEST_SUCCESS = "request_success";

        // 广告请求失败
        public static final String REASON_REQUEST_FAIL = "request_fail";

        // 广告请求超时
        public static final String REASON_REQUEST_TIMEOUT = "request_timeout";

        // 广告请求错误
        public static final String REASON_REQUEST_ERROR = "request_error";

        // 响应为空或者响应码不为200
        public static final String REASON_INVALID_REPONSE = "invalid_response";

        // 广告缓存命中
        public static final String REASON_CACHE_HINT = "cache_hit";

        // 缓存失败
        public static final String REASON_CACHE_FAIL = "cache_fail";

        // 下载成功
        public static final String REASON_DOWNLOAD_SUCCESS = "download_success";

        // 下载命中，资源已存在
        public static final String REASON_DOWNLOAD_HINT = "download_hit";

        // 广告下载失败
        public static final String REASON_DOWNLOAD_FAIL = "download_fail";

        // 下载超时
        public static final String REASON_DOWNLOAD_TIME_OUT = "download_timeout";

        // 创建view失败
        public static final String REASON_VIEW_FAIL_CREATED = "create_view_fail";

        // 曝光成功
        public static final String REASON_TRUE_IMPRESS = "impress_true";

        // 曝光失败因为startlayout或durationlayout设置成false
        public static final String REASON_IMPRESS_CLICK_IGNORE = "impress_click_ignore";

        // 1像素未曝光
        public static final String REASON_IMPRESS_ONE_PIXEL = "impress_1p";

        // 曝光时没有获取焦点
        public static final String REASON_IMPRESS_WINDOW_FOCUS = "impress_window_focus";

        // 进入页面时一半没有显示
        public static final String REASON_IMPRESS_HALF_AREA = "impress_half_area";

        /**
         * Paired with REASON_REQUEST_SUCCESS and REASON_DOWNLOAD_SUCCESS, each with its own value.
         */
        public static final String REASON_LOAD_SUCCESS = "load_success";

        // 请求成功
        public static final String REASON_SUCCESS = "success";

        // 请求失败
        public static final String REASON_FAIL_NOT_EXIST = "fail_nonexistent";

        // 插件已存在
        public static final String REASON_FAIL_EXIST = "fail_existent";

        /**
         * Distinct from REASON_FAIL_EXIST ("fail_existent").
         */
        public static final String REASON_PLUGIN_EXIST = "existed";

        /**
         * Same value as REASON_VIEW_FAIL_CREATED, so the two cannot be told apart in reports.
         */
        public static final String REASON_CREATE_VIEW_FAIL = "create_view_fail";

        public static final String REASON_HTTP_ERROR = "http_error";

        /**
         * Distinct from REASON_REQUEST_ERROR ("request_error") and REASON_HTTP_ERROR.
         */
        public static final String REASON_REQUEST_EXCEPTION = "request_exception";
    }
}
