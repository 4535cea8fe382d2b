/*
 * Keeps one process-wide ad configuration, fetched through the cloud config proxy and cached in
 * shared preferences, and answers per-placement questions from it. A network load runs on the
 * network executor and returns through onCloudConfig, which splits one response into init, dsp,
 * report, log-events and retry-interval sections. The init, dsp, report and log-events sections
 * each fall back to their last saved copy when the server part is empty. A local load calls the
 * same update methods with null input, so only the saved copies are read. Once a dsp config is
 * handled, mConfigLoaded is set and listeners queued by addCallback are notified. init must run
 * first, because it supplies the context and the preference helper that every load depends on.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.config.mediationconfig.ConstantManager;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigCache;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.internal.config.DspConfigResponse.Place;
import com.xiaomi.miglobaladsdk.internal.prefs.PreferenceHelper;
import com.xiaomi.miglobaladsdk.internal.thread.ThreadManager;
import com.xiaomi.miglobaladsdk.loader.callback.LoadCallback;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.event.ReportEventBuilder;
import com.xiaomi.utils.Commons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * Pairs a placement id with a listener waiting for config. Entries wait in mPendingCallbacks
     * until onConfigLoadFinished drains them, or until removeCallback drops them by place id.
     */
    static class PendingCallback {
        String placeId;
        ConfigLoadedListener listener;

        PendingCallback(String placeId, ConfigLoadedListener listener) {
            this.placeId = placeId;
            this.listener = listener;
        }
    }

    /**
     * Receives the ad list of the requested placement, or null when the current config map has no
     * such placement.
     */
    public interface ConfigLoadedListener {
        void onConfigLoaded(String placeId, List<AdConfigBean> list);
    }

    /**
     * Created lazily with double-checked locking. The field is volatile so another thread never
     * sees a partly built instance.
     */
    private static volatile ConfigManager sInstance = null;
    private Context mContext;
    /**
     * Raw config text that updateToLocal parses instead of server or saved text when
     * mForceDefaultConfig is true. It is set through setDefaultConfig.
     */
    private String mDefaultConfig = null;
    /**
     * When true, canUseServerConfig blocks network refreshes and updateToLocal always parses
     * mDefaultConfig, even when a network response did arrive.
     */
    private boolean mForceDefaultConfig = false;
    /**
     * Starts as the defaults and is replaced only when parseRetryIntervals finds a list in the
     * server response. It is not saved, so a local load does not restore it.
     */
    private List<Integer> mRetryIntervals;
    /**
     * Besides being reported by isEnabled, a false value lets loadConfig run in a process other
     * than the main one.
     */
    private boolean mEnabled;
    /**
     * Prevents overlapping loads. It is set before any network or disk load starts and is cleared
     * only in onConfigLoadFinished; loadFromLocal and requestConfig both back off while it is set.
     */
    private volatile boolean mLoading = false;
    /**
     * Set by onConfigLoadFinished. After that, addCallback answers at once instead of queuing.
     */
    private volatile boolean mConfigLoaded = false;
    /**
     * Held until the first init response with an accepted code, then cleared so it fires at most
     * once.
     */
    private volatile LoadCallback mLoadCallback;
    private ReportFilter mReportFilter;
    private LogEventsConfig mLogEventsConfig;
    private InitConfig mInitConfig;
    private PreferenceHelper mPreferenceHelper;
    /**
     * Guarded by synchronizing on the list itself, in addCallback, notifyPendingCallbacks and
     * removeCallback.
     */
    private List<PendingCallback> mPendingCallbacks = new ArrayList<>();
    /**
     * Maps placement id to its parsed Place. It starts empty and is replaced only by a non-null
     * map, so lookups below can call get on it directly.
     */
    private Map<String, Place> mConfigMap = new HashMap<>();
    private Map<String, Map<String, AdConfigBean>> mAdInfoMap = new HashMap<>();

    /**
     * The instance starts enabled and uses the default retry intervals until a server response
     * replaces them.
     */
    private ConfigManager() {
        new HashMap();
        this.mEnabled = true;
        this.mRetryIntervals = RetryIntervalConfig.DEFAULT_INTERVALS;
    }

    /**
     * True when more than j2 milliseconds lie between now and j, in either direction, so a clock
     * set backwards also counts as expired. Example: j = now − 70000 and j2 = 60000 gives 70000 >
     * 60000, so the config is expired.
     */
    private boolean isExpired(long j, long j2) {
        return Math.abs(System.currentTimeMillis() - j) > j2;
    }

    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the context on every call, but creates the preference helper only once. Every load
     * method needs both: the loaders return early on a null context, and the sp helpers use the
     * preference helper directly.
     */
    public void init(Context context) {
        this.mContext = context;
        if (this.mPreferenceHelper == null) {
            this.mPreferenceHelper = new PreferenceHelper(PreferenceHelper.getDefaultPrefName());
        }
    }

    /**
     * Does nothing without a context, and outside the main process does nothing unless the manager
     * is disabled. It may first load from disk, then fetch from the network when isSyn is set or
     * server config is allowed.
     */
    public void loadConfig(boolean isSyn) {
        if (this.mContext == null) {
            return;
        }
        if (Commons.isMainProcess(this.mContext) || !this.mEnabled) {
            // Disk is read first when default config is forced, or when a dsp config was saved
            // earlier (loaded time > 0) but nothing has loaded in this session yet. That gives
            // callers a config before the network answers.
            if (this.mForceDefaultConfig || (getConfigLoadedTime() > 0L && !this.mConfigLoaded)) {
                if (MLog.isDebugOn()) {
                    MLog.i("ConfigRequest", "DspConfig: use default config = " + this.mForceDefaultConfig);
                }
                loadFromLocal();
            }
            // isSyn skips the forced-default check, so a fetch still runs. When forced,
            // updateToLocal still parses the default text rather than the server's.
            if (isSyn || canUseServerConfig()) {
                loadFromNetwork(0);
                return;
            }
            return;
        }
        MLog.i("ConfigRequest", "this process is not main process");
    }

    /**
     * Logs only when forcing is on; the return value is simply the inverse of mForceDefaultConfig.
     */
    private boolean canUseServerConfig() {
        if (this.mForceDefaultConfig) {
            MLog.d("ConfigRequest", "mForceDefaultConfig is true. Just can use defualt-config.txt");
        }
        return !this.mForceDefaultConfig;
    }

    /**
     * Refreshes from the network only when nothing is loading and either the server config is
     * allowed and expired, or the staging flag is on. i is the retry count, which is stored in the
     * cache before the fetch.
     */
    public void requestConfig(int i) {
        if (this.mContext != null && !this.mLoading
                && ((canUseServerConfig() && isConfigExpired()) || ConstantManager.getInstace().issUseStaging())) {
            loadFromNetwork(i);
        }
    }

    /**
     * Takes the smallest non-zero interval over all config types. The config counts as expired
     * when it has never been fetched, when that interval has passed, or when any type is missing
     * from the cache under the package name plus type key. Example: intervals 30, 0 and 120 give i
     * = 30, which is 1,800,000 ms. If every interval is 0, i stays at Integer.MAX_VALUE and the
     * cap lowers it to 1440.
     */
    private boolean isConfigExpired() {
        MediationConfigCache instance = MediationConfigCache.getInstance(this.mContext);
        int i = Integer.MAX_VALUE;
        boolean z = false;
        for (String configType : Const.CONFIG_TYPE_ALL) {
            int configInterval = instance.getConfigInterval(configType);
            if (i > configInterval && configInterval != 0) {
                i = configInterval;
            }
            if (!instance.containsKey(this.mContext.getPackageName() + configType)) {
                z = true;
            }
        }
        // the interval is given in minutes and capped at one day
        if (i > 1440) {
            i = 1440;
        }
        // After the cap, the largest product is 1440 × 60000 = 86,400,000, which fits in an int,
        // so this multiplication cannot overflow.
        long j = (long) (i * 60000);
        long lastClockTime = instance.getLastClockTime();
        // A last clock time of 0 means no fetch has ever been recorded, so the config is treated
        // as expired.
        return lastClockTime == 0L || isExpired(lastClockTime, j) || z;
    }

    /**
     * Sets mLoading on the caller's thread before handing off, so a second requestConfig made
     * right away already sees it. The result arrives through the three-argument onConfig; the
     * one-argument overload is ignored.
     */
    private void loadFromNetwork(final int retryTimes) {
        MLog.i("ConfigRequest", "DspConfig: to load from network");
        this.mLoading = true;
        ThreadManager.networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Records the retry count in the cache before the fetch starts.
                MediationConfigCache.getInstance(ConfigManager.this.mContext).setInitRetryTimes(retryTimes);
                MediationConfigProxySdk.getCloudConfig(ConfigManager.this.mContext, 504601, Const.CONFIG_TYPE_ALL, "overseaSdkAd", new MediationConfigProxySdk.OnConfigListener() {
                    @Override
                    public void onConfig(String str) {
                    }

                    @Override
                    public void onConfig(String str, int i, String str2) {
                        ConfigManager.this.onCloudConfig(str, i, str2);
                    }
                });
            }
        });
    }

    /**
     * Fetches only the init section, and registers the request on the calling thread rather than
     * on an executor. A later call replaces a callback that has not fired yet.
     */
    public void loadInitConfig(LoadCallback loadCallback) {
        MLog.i("ConfigRequest", "loadInitConfigFromNetwork");
        this.mLoadCallback = loadCallback;
        MediationConfigProxySdk.getCloudConfig(this.mContext, 504601, Const.CONFIG_TYPE_INIT, "overseaSdkAd", new MediationConfigProxySdk.OnConfigListener() {
            @Override
            public void onConfig(String str) {
            }

            @Override
            public void onConfig(String str, int i, String str2) {
                // Only these two codes parse and notify. Any other code leaves the callback
                // registered and mInitConfig unchanged.
                if (i == -200 || i == -100) {
                    ConfigManager.this.parseInitConfig(str);
                    MLog.i("ConfigRequest", "loadInitConfigFromNetwork end");
                    if (ConfigManager.this.mLoadCallback != null) {
                        ConfigManager.this.mLoadCallback.onLoaded();
                        ConfigManager.this.mLoadCallback = null;
                    }
                }
            }
        });
    }

    /**
     * Code −200 parses every section. −1 only reports GET_CONFIG and parses nothing, so the config
     * map and the loading flag stay as they are. Any other code reports a failure and still parses
     * str, letting each section fall back to its saved copy.
     */
    private void onCloudConfig(String str, int i, String str2) {
        MLog.d("ConfigRequest", str2);
        switch (i) {
            case -200:
                // z is false when the proxy served the data from its cache, so GET_CONFIG_SUCCESS
                // is reported only for fresh server data.
                boolean z = !"get config from cache".equals(str2);
                MLog.d("ConfigRequest", "DspConfig: to load from network, request all config success: " + str);
                parseAllConfig(str, z, str2);
                return;
            case -1:
                reportConfigEvent("GET_CONFIG", str2, 0);
                return;
            default:
                reportConfigEvent("GET_CONFIG_FAILED", str2, 0);
                MLog.d("ConfigRequest", "DspConfig: to load from network, request all config failed: info = " + str2);
                parseAllConfig(str, false, str2);
                return;
        }
    }

    /**
     * Reads str2 as JSON. error_msg and error_code are added only when non-empty, while
     * retry_times and config_update are always added. If str2 is not valid JSON, the exception is
     * caught and the event is still reported, with an empty map.
     */
    private void reportConfigEvent(String str, String str2, int i) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jSONObject = new JSONObject(str2);
            String optString = jSONObject.optString("error_msg");
            if (!TextUtils.isEmpty(optString)) {
                map.put("error_msg", optString);
            }
            optString = jSONObject.optString("error_code");
            if (!TextUtils.isEmpty(optString)) {
                map.put("error_code", optString);
            }
            map.put("retry_times", jSONObject.optString("retry_times"));
            map.put("config_update", String.valueOf(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report(str, map);
    }

    /**
     * A null map sends the bare event. config_update is attached only to GET_CONFIG_SUCCESS,
     * although reportConfigEvent puts it in every map it builds.
     */
    private void report(String str, Map<String, String> map) {
        ReportEventBuilder builder = new ReportEventBuilder().setEvent(str);
        if (map != null) {
            if (map.containsKey("retry_times")) {
                builder.addParam("retry_times", map.get("retry_times"));
            }
            if (map.containsKey("error_msg")) {
                builder.setErrorMsg(map.get("error_msg"));
            }
            if (map.containsKey("error_code")) {
                builder.setErrorCode(map.get("error_code"));
            }
            if ("GET_CONFIG_SUCCESS".equals(str)) {
                builder.addParam("config_update", map.get("config_update"));
            }
        }
        AdReportHelper.report(builder.build());
    }

    /**
     * Each step reads its own section from the same response string. The dsp step ends the load
     * and notifies pending callbacks, so those listeners run before the report and log-events
     * filters are updated.
     */
    private void parseAllConfig(String str, boolean z, String str2) {
        parseInitConfig(str);
        parseDspConfig(str, z, str2);
        parseReportConfig(str);
        parseLogEventsConfig(str);
        parseRetryIntervals(str);
    }

    /**
     * An empty init section becomes null, which makes updateInitConfigToLocal use the saved copy.
     */
    private void parseInitConfig(String str) {
        String initConfig = InitConfigResponse.getInitConfig(str);
        if (TextUtils.isEmpty(initConfig)) {
            MLog.e("ConfigRequest", "to load from network, getInitConfig failed: empty");
            updateInitConfig(null);
        } else {
            updateInitConfig(initConfig);
        }
    }

    private void updateInitConfig(String str) {
        MLog.d("ConfigRequest", "async update init config to local: ", str);
        updateInitConfigToLocal(str);
    }

    /**
     * Non-empty server text is saved before it is parsed, so text that then fails to parse still
     * replaces the saved copy. When nothing parses, mInitConfig keeps its previous value.
     */
    private void updateInitConfigToLocal(String str) {
        MLog.i("ConfigRequest", "updateInitConfigToLocal");
        if (TextUtils.isEmpty(str)) {
            MLog.i("ConfigRequest", "use last local init config");
            str = readFromSp("miadsdk_init_config_cache");
        } else {
            saveToSp("miadsdk_init_config_cache", str);
        }
        if (TextUtils.isEmpty(str)) {
            MLog.e("ConfigRequest", "request server and last init config failed, config is not available");
            return;
        }
        InitConfigResponse parse = InitConfigResponse.parse(str);
        if (parse != null) {
            this.mInitConfig = new InitConfig(parse.getPlaces(), parse.getExtras());
            MLog.d("ConfigRequest", "update init config is success: true");
        } else {
            MLog.d("ConfigRequest", "update init config is success: false");
        }
    }

    /**
     * The loaded time is saved only for a valid server section; loadConfig later uses it to tell
     * that a saved copy exists. An empty or invalid section is passed on as null, which selects
     * the saved copy.
     */
    private void parseDspConfig(String str, boolean z, String str2) {
        String dspConfig = DspConfigResponse.getDspConfig(str);
        if (TextUtils.isEmpty(dspConfig)) {
            MLog.e("ConfigRequest", "to load from network, getDspConfig failed: empty");
            updateToLocalAsync(null, z, str2);
        } else if (DspConfigResponse.isValid(dspConfig)) {
            saveConfigLoadedTime(System.currentTimeMillis());
            updateToLocalAsync(dspConfig, z, str2);
        } else {
            MLog.e("ConfigRequest", "to load from network, getDspConfig failed: invalid");
            updateToLocalAsync(null, z, str2);
        }
    }

    /**
     * Runs on the calling thread: the network executor, the disk executor, or the init path. A
     * failed parse keeps the previous map, but the load is still marked finished. An exception
     * skips onConfigLoadFinished, because that call sits inside the try.
     */
    private void updateToLocalAsync(String str, boolean z, String str2) {
        try {
            DspConfigResponse create = updateToLocal(str, z, str2);
            MLog.i("ConfigRequest", "update config is success: " + (create != null));
            if (create != null && create.getPlaces() != null) {
                this.mConfigMap = create.getPlaces();
            }
            Map<String, Place> map = this.mConfigMap;
            if (map != null && !map.isEmpty()) {
                // Every carousel placement in the current map is reported to AdBidReporter on each
                // finished load, including placements whose map was kept from an earlier load.
                for (Map.Entry<String, Place> entry : this.mConfigMap.entrySet()) {
                    Place place = entry.getValue();
                    if (place.carousel) {
                        AdBidReporter.getInstance().report(place.placeId, place.carousel);
                    }
                }
            }
            onConfigLoadFinished();
        } catch (Exception e) {
            MLog.e("ConfigRequest", "updateToLocalAsync exception", e);
        }
    }

    /**
     * Chooses one text source: forced default first, then server text, then the saved copy. Only
     * server text is written back to preferences; the default text never is.
     */
    private DspConfigResponse updateToLocal(String str, boolean z, String str2) {
        MLog.i("ConfigRequest", "updateToLocal");
        // config_update: 0 = server config, 1 = last saved config, 2 = default config
        int i;
        if (this.mForceDefaultConfig) {
            MLog.i("ConfigRequest", "DspConfigResult: use default config");
            str = this.mDefaultConfig;
            i = 2;
        } else if (TextUtils.isEmpty(str)) {
            MLog.i("ConfigRequest", "DspConfigResult: use last local config");
            str = readFromSp("miadsdk_config_cache");
            i = 1;
        } else {
            MLog.i("ConfigRequest", "DspConfigResult: save config to sp: ");
            saveToSp("miadsdk_config_cache", str);
            i = 0;
        }
        // The success event is sent before the chosen text is checked, so it can report 1 even
        // when no saved copy exists.
        if (z) {
            reportConfigEvent("GET_CONFIG_SUCCESS", str2, i);
        }
        if (TextUtils.isEmpty(str)) {
            MLog.e("ConfigRequest", "DspConfigResult: request server and default config failed, config is not available");
            return null;
        }
        DspConfigResponse create = DspConfigResponse.create(str);
        MLog.i("ConfigRequest", "DspConfigResult: ", "config response create success: " + (create != null));
        return create;
    }

    /**
     * Like parseInitConfig, it turns an empty section into null so the saved copy is used.
     */
    private void parseReportConfig(String str) {
        String reportConfig = ReportConfigResponse.getReportConfig(str);
        if (TextUtils.isEmpty(reportConfig)) {
            MLog.e("ConfigRequest", "to load from network, getReportConfig failed: empty");
            updateReportConfig(null);
        } else {
            updateReportConfig(reportConfig);
        }
    }

    /**
     * When nothing parses, the previous mReportFilter stays in place.
     */
    private void updateReportConfig(String str) {
        MLog.i("ConfigRequest", "async update report config to local: " + str);
        ReportConfigResponse response = updateReportConfigToLocal(str);
        MLog.i("ConfigRequest", "update report config is success: " + (response != null));
        if (response != null) {
            this.mReportFilter = new ReportFilter(response.getReportTypes(), response.getReportEvents());
        }
    }

    /**
     * Unlike init, text read back from preferences is saved again. Saving does not depend on
     * whether the text parses.
     */
    private ReportConfigResponse updateReportConfigToLocal(String str) {
        MLog.i("ConfigRequest", "updateReportConfigToLocal");
        if (TextUtils.isEmpty(str)) {
            MLog.i("ConfigRequest", "use last local report config");
            str = readFromSp("miadsdk_report_config_cache");
        }
        if (TextUtils.isEmpty(str)) {
            MLog.e("ConfigRequest", "request server and last report config failed, config is not available");
            return null;
        }
        saveToSp("miadsdk_report_config_cache", str);
        ReportConfigResponse response = ReportConfigResponse.parse(str);
        if (response != null) {
            MLog.i("ConfigRequest", "report config response create success: true");
        } else {
            MLog.i("ConfigRequest", "report config response create success: false");
        }
        return response;
    }

    private void parseLogEventsConfig(String str) {
        String logEventsConfig = LogEventsConfigResponse.getLogEventsConfig(str);
        if (TextUtils.isEmpty(logEventsConfig)) {
            MLog.e("ConfigRequest", "to load from network, getLogEventsConfig failed: empty");
            updateLogEventsConfig(null);
        } else {
            updateLogEventsConfig(logEventsConfig);
        }
    }

    /**
     * When nothing parses, the previous mLogEventsConfig stays in place.
     */
    private void updateLogEventsConfig(String str) {
        LogEventsConfigResponse response = updateLogEventsConfigToLocal(str);
        if (response != null) {
            this.mLogEventsConfig = new LogEventsConfig(response.isEnabled(), response.getEvents());
        }
    }

    /**
     * Follows the same read, save and parse order as updateReportConfigToLocal.
     */
    private LogEventsConfigResponse updateLogEventsConfigToLocal(String str) {
        MLog.i("ConfigRequest", "updateLogEventsConfigToLocal");
        if (TextUtils.isEmpty(str)) {
            MLog.i("ConfigRequest", "use last local logEvents config");
            str = readFromSp("miadsdk_log_events_config_cache");
        }
        if (TextUtils.isEmpty(str)) {
            MLog.e("ConfigRequest", "request server and last logEvents config failed, config is not available");
            return null;
        }
        saveToSp("miadsdk_log_events_config_cache", str);
        LogEventsConfigResponse response = LogEventsConfigResponse.parse(str);
        if (response != null) {
            MLog.i("ConfigRequest", "logEvents config response create success: true");
        } else {
            MLog.i("ConfigRequest", "logEvents config response create success: false");
        }
        return response;
    }

    /**
     * Copies the parsed list into a new ArrayList before publishing it to ConstantManager. A null
     * list keeps the current intervals.
     */
    private void parseRetryIntervals(String str) {
        List<Integer> list = new RetryIntervalConfig(str).getIntervals();
        if (list != null) {
            this.mRetryIntervals = new ArrayList<>(list);
            ConstantManager.getInstace().setRetryIntervalTime(this.mRetryIntervals);
        }
    }

    /**
     * Synchronized on the manager, so saves and reads from the disk and network threads do not
     * interleave.
     */
    private synchronized void saveToSp(String str, String str2) {
        this.mPreferenceHelper.putString(str, str2);
    }

    /**
     * A missing key returns an empty string, which callers treat as absent through
     * TextUtils.isEmpty.
     */
    private synchronized String readFromSp(String str) {
        return this.mPreferenceHelper.getString(str, "");
    }

    /**
     * 0 means no valid dsp config has been saved; loadConfig compares against it.
     */
    private long getConfigLoadedTime() {
        return this.mPreferenceHelper.getLong("miadksdk_config_loaded_time", 0L);
    }

    private void saveConfigLoadedTime(long j) {
        this.mPreferenceHelper.putLong("miadksdk_config_loaded_time", j);
    }

    /**
     * Reads sInstance directly before any getInstance call, so the singleton must already exist.
     * While forcing is on, every id is allowed, even an empty one. Otherwise the id must be listed
     * in a parsed init config.
     */
    public static boolean isInitAllowed(String str) {
        if (sInstance.mForceDefaultConfig) {
            return true;
        }
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        InitConfig initConfig = getInstance().mInitConfig;
        return initConfig == null ? false : initConfig.containsPlace(str);
    }

    /**
     * False until an init config has parsed; after that it reflects that config's enabled flag.
     */
    public static boolean isInitConfigEnabled() {
        boolean z = false;
        InitConfig instance = getInstance().mInitConfig;
        if (instance == null) {
            return z;
        }
        return instance.isEnabled();
    }

    public static boolean hasInitConfig() {
        return getInstance().mInitConfig != null;
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    public void enable() {
        this.mEnabled = true;
    }

    public void disable() {
        this.mEnabled = false;
    }

    /**
     * An empty type or a missing filter means nothing is filtered. The answer changes once a
     * report config parses.
     */
    public static boolean isReportFiltered(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        ReportFilter filter = getInstance().mReportFilter;
        return filter != null && filter.isFiltered(str);
    }

    /**
     * Same rule as isReportFiltered, applied to event names.
     */
    public static boolean isEventFiltered(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        ReportFilter filter = getInstance().mReportFilter;
        return filter != null && filter.isEventFiltered(str);
    }

    /**
     * Unsupported until a log-events config parses and lists the event.
     */
    public static boolean isLogEventSupported(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        LogEventsConfig config = getInstance().mLogEventsConfig;
        return config != null && config.isSupported(str);
    }

    /**
     * False until a log-events config has parsed.
     */
    public boolean isLogEventEnabled() {
        LogEventsConfig config = this.mLogEventsConfig;
        return config == null ? false : config.isEnabled();
    }

    public Map<String, Map<String, AdConfigBean>> getAdInfoMap() {
        return this.mAdInfoMap;
    }

    /**
     * Unknown placements count as closed; a known one is open unless its closed flag is set.
     */
    public boolean isAdPositionOpen(String str) {
        boolean z = false;

        MLog.i("ConfigRequest", "isAdPositionOpen: " + str);
        if (this.mConfigMap == null) {
            return z;
        }

        Place place = this.mConfigMap.get(str);

        if (place == null) {
            return z;
        }

        if (!place.closed) {
            z = true;
        }

        return z;
    }

    /**
     * Returns the Place's own list reference, so changes made by the caller change the live
     * config. An unknown id returns null.
     */
    public List<AdConfigBean> getDspAdList(String str) {
        List<AdConfigBean> list;
        Place place = this.mConfigMap.get(str);
        if (place != null) {
            list = place.adList;
        } else {
            list = null;
        }
        return list;
    }

    /**
     * After a load, the listener is answered at once on the caller's thread. Otherwise a local
     * load is started (skipped if one is already running) and the listener is queued. The loaded
     * flag is checked again under the lock, because a load can finish between the first check and
     * the queuing. With that check, the listener is either drained by notifyPendingCallbacks or
     * answered here, and it runs exactly once either way.
     */
    public void addCallback(String str, ConfigLoadedListener configLoadedListener) {
        if (this.mConfigLoaded) {
            notifyCallback(str, configLoadedListener);
        } else {
            loadFromLocal();
            MLog.d("ConfigRequest", "add callback ", str);
            boolean loaded;
            synchronized (this.mPendingCallbacks) {
                loaded = this.mConfigLoaded;
                if (!loaded) {
                    this.mPendingCallbacks.add(new PendingCallback(str, configLoadedListener));
                }
            }
            if (loaded) {
                notifyCallback(str, configLoadedListener);
            }
        }
    }

    /**
     * A null listener is ignored, and an unknown place is delivered as a null list.
     */
    private void notifyCallback(String str, ConfigLoadedListener configLoadedListener) {
        if (configLoadedListener != null) {
            Place place = this.mConfigMap.get(str);
            if (MLog.isDebugOn()) {
                MLog.d("ConfigRequest", "getBeansSync => mConfigMap=" + this.mConfigMap);
                MLog.d("ConfigRequest", "getBeansSync => adPos= " + place);
            }
            configLoadedListener.onConfigLoaded(str, place != null ? place.adList : null);
        }
    }

    /**
     * The queue is copied and cleared under the lock, then listeners are called outside it. That
     * lets them call addCallback or removeCallback without blocking.
     */
    private void notifyPendingCallbacks() {
        List<PendingCallback> pending;
        synchronized (this.mPendingCallbacks) {
            pending = new ArrayList<>(this.mPendingCallbacks);
            this.mPendingCallbacks.clear();
        }
        for (PendingCallback pendingCallback : pending) {
            if (pendingCallback != null) {
                ConfigLoadedListener listener = pendingCallback.listener;
                if (listener != null) {
                    notifyCallback(pendingCallback.placeId, listener);
                }
            }
        }
    }

    /**
     * Both flags are updated before notifying, so a listener that calls addCallback is answered
     * directly instead of being queued again.
     */
    private void onConfigLoadFinished() {
        this.mLoading = false;
        this.mConfigLoaded = true;
        notifyPendingCallbacks();
    }

    /**
     * Drops every queued entry with this place id. Listeners that have already been notified are
     * unaffected, and an empty id does nothing.
     */
    public void removeCallback(String str) {
        if (!TextUtils.isEmpty(str)) {
            synchronized (this.mPendingCallbacks) {
            try {
                if (!(this.mPendingCallbacks == null || this.mPendingCallbacks.isEmpty())) {
                    Iterator<PendingCallback> it = this.mPendingCallbacks.iterator();
                    while (it.hasNext()) {
                        PendingCallback pendingCallback = it.next();
                        if (pendingCallback != null && str.equals(pendingCallback.placeId)) {
                            MLog.d("ConfigRequest", "find and remove callback" + str);
                            it.remove();
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e("ConfigRequest", "removeCallback error", e);
            }
            }
        }
    }

    /**
     * The dsp, report and log-events copies are read on the disk executor, while the init copy is
     * read right away on the caller's thread. If any load is in progress, the whole method returns
     * early, including the init read.
     */
    private void loadFromLocal() {
        MLog.i("ConfigRequest", "DspConfig: to load from local");
        if (this.mLoading) {
            MLog.i("ConfigRequest", "DspConfig: loading from local");
            return;
        }
        this.mLoading = true;
        ThreadManager.diskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ConfigManager.this.updateToLocalAsync(null, false, null);
                ConfigManager.this.updateReportConfig(null);
                ConfigManager.this.updateLogEventsConfig(null);
            }
        });
        updateInitConfigToLocal(null);
    }

    /**
     * Only an impressionRemove value of exactly 1 counts as removed; unknown placements return
     * false.
     */
    public boolean isImpressionRemoved(String str) {
        boolean z = false;
        if (this.mConfigMap == null) {
            return z;
        }
        Place place = this.mConfigMap.get(str);
        if (place != null) {
            MLog.i("ConfigRequest", "adImpressionRemove->placeId: ", str, "  " + place.impressionRemove);
            if (place.impressionRemove == 1) {
                z = true;
            }
        }
        return z;
    }

    /**
     * An unknown placement yields 0. getAdType, getAdPosition, getImpSize, getSlideInterval,
     * getReqSize and getDataPeriod use the same fallback.
     */
    public int getMediaType(String str) {
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.mediaType;
            }
        }
        return 0;
    }

    public int getAdType(String str) {
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.adType;
            }
        }
        return 0;
    }

    /**
     * Returns 1 as soon as any ad in the placement has bidStatus 1, and 0 otherwise. Example:
     * statuses [0, 1, 0] return 1 at index 1. The inner size check stops the loop if the list
     * shrinks while it is being read.
     */
    public int hasBid(String str) {
        int i = 0;
        MLog.i("ConfigRequest", "hasBid->placeId: ", str);
        if (this.mConfigMap == null) {
            return i;
        }
        Place place = this.mConfigMap.get(str);
        if (place == null) {
            return i;
        }
        List<AdConfigBean> list = place.adList;
        if (list == null || list.isEmpty()) {
            return i;
        }
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            if (i2 >= list.size()) {
                return i;
            }
            if (1 == list.get(i2).bidStatus) {
                return 1;
            }
        }
        return i;
    }

    public int getAdPosition(String str) {
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.adPosition;
            }
        }
        return 0;
    }

    public int getImpSize(String str) {
        MLog.i("ConfigRequest", "getImpSize->placeId: ", str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.impSize;
            }
        }
        return 0;
    }

    public int getSlideInterval(String str) {
        MLog.i("ConfigRequest", "getSlideInterval->placeId: ", str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.slideInterval;
            }
        }
        return 0;
    }

    public int getReqSize(String str) {
        MLog.i("ConfigRequest", "getReqSize->placeId: ", str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.reqSize;
            }
        }
        return 0;
    }

    /**
     * An unknown placement returns null, as getDropDspInfo, getDcid and getBucketId also do.
     */
    public String getExtraInfo(String str) {
        MLog.i("ConfigRequest", "getExtraInfo: " + str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.extraInfo;
            }
        }
        return null;
    }

    public String getDropDspInfo(String str) {
        MLog.i("ConfigRequest", "getDropDspInfo->placeId: ", str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.dropDspInfo;
            }
        }
        return null;
    }

    public String getDcid(String str) {
        MLog.i("ConfigRequest", "getDcid->placeId: ", str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.dcid;
            }
        }
        return null;
    }

    /**
     * Defaults to false for an unknown placement.
     */
    public boolean isSmartDrop(String str) {
        MLog.i("ConfigRequest", "isSmartDrop->placeId: ", str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.smartDrop;
            }
        }
        return false;
    }

    /**
     * An unknown placement defaults to true, the opposite of the other boolean lookups, which
     * default to false.
     */
    public boolean isStopBid(String str) {
        MLog.i("ConfigRequest", "isStopBid->placeId: " + str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.stopBid;
            }
        }
        return true;
    }

    public int getDataPeriod(String str) {
        MLog.i("ConfigRequest", "getDataPeriod->placeId: ", str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.dataPeriod;
            }
        }
        return 0;
    }

    public String getBucketId(String str) {
        MLog.i("ConfigRequest", "getBucketId->placeId: ", str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                return place.bucketId;
            }
        }
        return null;
    }

    /**
     * Defaults to false for an unknown placement. The same flag decides which placements
     * updateToLocalAsync reports to AdBidReporter.
     */
    public boolean isCarousel(String str) {
        MLog.i("ConfigRequest", "isCarousel->placeId: ", str);
        if (this.mConfigMap != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                MLog.i("ConfigRequest", "isCarousel->placeId: ", str, "  " + place.carousel);
                return place.carousel;
            }
        }
        return false;
    }

    /**
     * Replaces the list inside the existing Place. The call is ignored when either argument is
     * null or the placement is unknown, and the change is lost when the next load replaces
     * mConfigMap.
     */
    public void setAdList(String str, List<AdConfigBean> list) {
        if (str != null && list != null) {
            Place place = this.mConfigMap.get(str);
            if (place != null) {
                place.adList = list;
            }
        }
    }

    /**
     * Turns on forcing without checking mDefaultConfig. If no default text was set, updateToLocal
     * finds empty text and returns null, so the previous map is kept.
     */
    public void setDefaultConfigEnabled(boolean enabled) {
        this.mForceDefaultConfig = enabled;
    }

    /**
     * Forcing requires non-empty text and throws otherwise. When not forcing, null or empty text
     * is accepted and stored.
     */
    public void setDefaultConfig(String str, boolean z) {
        if (!z || !TextUtils.isEmpty(str)) {
            this.mDefaultConfig = str;
            this.mForceDefaultConfig = z;
        } else {
            throw new IllegalArgumentException("force is true, default config cannot be null or empty");
        }
    }

    /**
     * Clears the preference store opened under that name; the in-memory mInitConfig is not changed
     * here.
     */
    public void clearInitConfig() {
        new PreferenceHelper("miadsdk_null").clear();
    }
}
