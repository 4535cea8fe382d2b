/*
 * Initializes the ad SDK and holds its process-wide settings in static fields. Every
 * applicationInit overload ends in the six-argument version. That version checks its input and the
 * GDPR consent, then sets up the context, debug flags, the HTTP client, the privacy and
 * advertising-ID helpers, and finally runs initMediation. initMediation starts the load through
 * LoadCallback; when the load finishes, initialized is set, success is reported, listeners are
 * told on the UI thread, and interstitial autoload starts. setGDPRConsent must be called before
 * applicationInit, and an init that throws records its arguments so retryInit can repeat it once.
 */
package com.xiaomi.miglobaladsdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.MIUI;
import com.xiaomi.miglobaladsdk.config.mediationconfig.ConstantManager;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigCache;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.internal.common.AppContextProvider;
import com.xiaomi.miglobaladsdk.internal.autoload.AutoloadAdManager;
import com.xiaomi.miglobaladsdk.internal.config.ConfigManager;
import com.xiaomi.miglobaladsdk.internal.config.ConfigPreferences;
import com.xiaomi.miglobaladsdk.internal.config.StyleConfigManager;
import com.xiaomi.miglobaladsdk.internal.crash.CrashMonitor;
import com.xiaomi.miglobaladsdk.internal.mediation.MediationParam;
import com.xiaomi.miglobaladsdk.internal.monitor.MonitorManager;
import com.xiaomi.miglobaladsdk.internal.privacy.PrivacyHelper;
import com.xiaomi.miglobaladsdk.internal.privacy.PrivacyInitializer;
import com.xiaomi.miglobaladsdk.internal.sdk.InitListener;
import com.xiaomi.miglobaladsdk.internal.sdk.SdkEnv;
import com.xiaomi.miglobaladsdk.internal.thread.AdExecutors;
import com.xiaomi.miglobaladsdk.internal.system.SystemInfoUtils;
import com.xiaomi.miglobaladsdk.internal.system.SystemProperties;
import com.xiaomi.miglobaladsdk.loader.AdapterManager;
import com.xiaomi.miglobaladsdk.loader.LoadCallback;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.event.ReportEventBuilder;
import com.xiaomi.utils.Commons;
import com.xiaomi.utils.ThreadHelper;
import com.xiaomi.utils.ThrowableCaughtRunnable;
import com.xiaomi.utils.internal.gaid.AdvertisingIdHelper;
import com.xiaomi.utils.network.OkHttpClientHolder;
import com.zeus.gmc.sdk.mobileads.msa.analytics.experience.PubsubUserExperienceObserver;
import com.zeus.gmc.sdk.mobileads.msa.analytics.util.AnalyticsSdkConfig;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Abstract with only static members, so callers use it without an instance and all state is shared
 * across the process.
 */
public abstract class MiAdManager {
    /**
     * Assigned only after the GDPR check passes; checkShouldRetry needs it to be non-empty.
     */
    private static String appId;
    private static String appVersionCode;
    /**
     * retryExtra, retryMediation, crashMonitorEnabled and retryContext are filled only in the
     * catch block of applicationInit, and retryInit replays them.
     */
    private static String retryExtra;
    private static volatile boolean needRetry;
    /**
     * Null means consent was never given; applicationInit stops at that point without recording
     * any retry state.
     */
    private static Boolean gdprConsent;
    /**
     * Held softly so the stored context can still be garbage collected; if it has been, retryInit
     * passes null, and that fails the argument check.
     */
    private static SoftReference<Context> retryContext;
    /**
     * Called with onInitResult(false) from failInit and onInitResult(true) when the load finishes.
     */
    private static InitListener initListener;
    private static String sessionFrom;
    /**
     * Set only in the load-finished callback, never by the failure paths.
     */
    private static volatile boolean initialized;
    /**
     * Set at the start of each applicationInit and cleared by failInit or by the load-finished
     * callback.
     */
    private static volatile boolean initializing;
    /**
     * Set by retryInit and never reset in this class, so at most one retry is offered.
     */
    private static volatile boolean retried;
    private static boolean crashMonitorEnabled;
    /**
     * Start time that reportInitResult subtracts to get the duration it reports.
     */
    private static long initStartTime;
    private static MediationParam retryMediation;

    /**
     * Runs on a background executor because it checks files and system properties. As a result,
     * the debug and staging flags can change after applicationInit has already returned.
     */
    private static void initDebugSetting() {
        ThreadHelper.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable("MiAdManager", "initDebugSetting exception") {
            @Override
            protected void execute() {
                // Debug is on if the marker file exists or the debug.mad.log property is true.
                // Otherwise every logging switch below is turned off, which also undoes an earlier
                // enableDebug.
                if (new File("/data/system/mad_debug").exists() ||
                        SystemProperties.getBoolean("debug.mad.log", false)) {
                    MLog.w("MiAdManager", "mediation debugOn");
                    SdkEnv.debugEnabled = true;
                    MLog.setDebugOn(true);
                    // Zeus Log Switch
                    AnalyticsSdkConfig.setDebug(true);
                    CrashMonitor.getInstance().setDebug(true);
                    OkHttpClientHolder.setLogEnabled(true);
                } else {
                    MLog.w("MiAdManager", "mediation debugOff");
                    SdkEnv.debugEnabled = false;
                    MLog.setDebugOff();
                    AnalyticsSdkConfig.setDebug(false);
                    CrashMonitor.getInstance().setDebug(false);
                    OkHttpClientHolder.setLogEnabled(false);
                }
                // Staging is decided separately from debug, only by its own marker file.
                if (new File("/data/system/mad_staging").exists()) {
                    MLog.w("MiAdManager", "mediation  stagingOn");
                    MediationConfigProxySdk.setStaging();
                } else {
                    MLog.w("MiAdManager", "mediation  stagingOff");
                    MediationConfigProxySdk.setStagingOff();
                }
            }
        });

    }

    /**
     * Makes sure failInit and the listener callback run on the main thread, posting there when
     * called from a worker such as the initMediation executor.
     */
    private static void failInitSafely(final SdkInitializationListener listener, final String message) {
        if (SystemInfoUtils.isMainThread()) {
            failInit(listener, message);
        } else {
            ThreadHelper.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    failInit(listener, message);
                }
            });
        }
    }

    public static void addAdapterClass(String source, String className) {
        AdapterManager.getInstance().addAdapter(source, className);
    }

    /**
     * @param appId the publisher's app ID
     */
    public static void applicationInit(final Context context, final String appId, SdkInitializationListener listener) {
        applicationInit(context, appId, "", null, listener);
    }

    /**
     * Returns true if need retry init sdk
     */
    public static boolean checkShouldRetry() {
        // Example: init threw, so needRetry is true, retried is false and appId is set, which
        // gives true; after retryInit, retried is true and this returns false.
        return needRetry && !retried && !TextUtils.isEmpty(appId);
    }

    public static void disenableOnlyMainProcess() {
        ConfigManager.getInstance().disable();
    }

    /**
     * Unlike initDebugSetting, this leaves CrashMonitor alone, and a later initDebugSetting run
     * with no marker file or property turns these flags off again.
     */
    public static void enableDebug() {
        SdkEnv.debugEnabled = true;
        MLog.setDebugOn(true);
        AnalyticsSdkConfig.setDebug(true);
        OkHttpClientHolder.setLogEnabled(true);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static String getConfigKey() {
        // The staging flag comes from ConstantManager, which initDebugSetting updates through
        // MediationConfigProxySdk.
        return ConstantManager.getInstace().issUseStaging()
                ? "miglobaladsdk_commonappstaging" : "miglobaladsdk_commonapp";
    }


    public static Boolean getDarkMode() {
        return Commons.getDarkModeFromMedia();
    }

    public static String getSessionFrom() {
        return sessionFrom;
    }

    public static boolean isDebug() {
        return SdkEnv.debugEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isInitializing() {
        return initializing;
    }

    public static void onlyMainProcess() {
        ConfigManager.getInstance().enable();
    }

    public static void retryInit() {
        // The flags are cleared before the call, so if the retry throws again, the catch sets
        // needRetry to true but checkShouldRetry still returns false because retried stays true.
        needRetry = false;
        retried = true;
        try {
            MLog.d("MiAdManager", "retry applicationInit");
            SoftReference<Context> reference = retryContext;
            // Passes a null listener, so only the InitListener from setInitListener hears the
            // retry result.
            applicationInit(reference != null ? reference.get() : null, appId, retryExtra, retryMediation, crashMonitorEnabled, null);
            // Cleared after the call whatever the outcome, including a context that a failed retry
            // has just stored again.
            retryContext = null;
        } catch (Exception e) {
            MLog.e("MiAdManager", "retry error", e);
        }
    }

    public static void setAppVersionCode(String appVersionCode) {
        MiAdManager.appVersionCode = appVersionCode;
    }

    public static void setDarkMode(Boolean isDarkMode) {
        Commons.setDarkModeFromMedia(isDarkMode);
    }

    public static void setDefaultConfig(String key, boolean flag) {
        ConfigManager.getInstance().setDefaultConfig(key, flag);
    }

    public static void setDefaultStyleConfig(@NonNull String config) {
        StyleConfigManager.getInstance().setDefaultStyle(config);
    }

    public static void setGDPRConsent(Boolean gDPRConsent) {
        MiAdManager.gdprConsent = gDPRConsent;
    }

    public static void setInitListener(InitListener listener) {
        initListener = listener;
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        Commons.setPersonalizedAdEnabled(enabled);
    }

    public static void setSessionFrom(String sessionFrom) {
        MiAdManager.sessionFrom = sessionFrom;
    }

    /**
     * @param appId the publisher's app ID
     * @param extra extra sdk init info
     */
    public static void applicationInit(final Context context, final String appId, final String extra, final SdkInitializationListener listener) {
        applicationInit(context, appId, extra, null, false, listener);
    }

    private static void failInit(SdkInitializationListener listener, String message) {
        // Only a NewSdkInitializationListener gets the failure message; a plain
        // SdkInitializationListener hears nothing on failure.
        if (listener instanceof NewSdkInitializationListener) {
            ((NewSdkInitializationListener) listener).onInitializationFailed(message);
        }
        initializing = false;
        InitListener currentListener = initListener;
        if (currentListener != null) {
            currentListener.onInitResult(false);
        }
    }

    /**
     * @param appId the publisher's app ID
     */
    public static void applicationInit(final Context context, final String appId, MediationParam mediation, SdkInitializationListener listener) {
        applicationInit(context, appId, "", mediation, listener);
    }

    private static void clearConfigSp() {
        // The init config, the mediation cache and the preferences are wiped only when no config
        // cache exists, but the mediation cache file is deleted every time.
        if (!ConfigPreferences.hasConfigCache()) {
            ConfigManager.getInstance().clearInitConfig();
            MediationConfigCache.getInstance(AppContextProvider.getContext()).clear();
            ConfigPreferences.clearCache();
            MLog.i("MiAdManager", "clearConfigSP");
        }
        MediationConfigCache.getInstance(AppContextProvider.getContext()).deleteCatchFile();
    }

    public static void applicationInit(final Context context, final String appId, final String extra, MediationParam mediation, SdkInitializationListener listener) {
        applicationInit(context, appId, extra, mediation, false, listener);
    }

    public static void applicationInit(final Context context, final String appId, final String extra, boolean crashMonitor, SdkInitializationListener listener) {
        applicationInit(context, appId, extra, null, crashMonitor, listener);
    }

    /**
     * @param appId        the publisher's app ID
     * @param extra        extra sdk init info
     * @param crashMonitor extend crash notify
     */
    public static void applicationInit(final Context context, final String appId, final String extra, MediationParam mediation, boolean crashMonitor, final SdkInitializationListener listener) {
        // Taken before validation, so the reported duration covers the whole init, failures
        // included.
        initStartTime = System.currentTimeMillis();
        initializing = true;
        try {
            // The exception thrown here is caught by the catch block below, so a missing context
            // or appId also records retry state and reports the init crash.
            if (TextUtils.isEmpty(appId) || context == null) {
                failInitSafely(listener, "Context or AppId cannot be null or empty");
                throw new IllegalArgumentException("Context or AppId cannot be null or empty");
            }
            if (gdprConsent == null) {
                failInitSafely(listener, "init failed, please call method setGDPRConsent()");
                MLog.e("MiAdManager", "init failed please call method setGDPRConsent()");
                return;
            }
            MiAdManager.appId = appId;
            // AppContextProvider must be set up first, because every later step gets its context
            // from it rather than from the argument.
            AppContextProvider.init(context);
            initDebugSetting();
            Commons.setPersonalAd(AppContextProvider.getContext(), gdprConsent);
            OkHttpClientHolder.initialize(AppContextProvider.getContext());
            SdkEnv.init(AppContextProvider.getContext());
            AdvertisingIdHelper.getInstance().initAdvertising();
            PrivacyInitializer.init();
            MIUI.registerDeviceProvisionedObserver(AppContextProvider.getContext());
            // When config is already ready, mediation starts on the caller's thread; otherwise it
            // moves to a background executor so the caller is not blocked.
            if (ConfigPreferences.isConfigReady()) {
                initMediation(context, mediation, crashMonitor, listener);
            } else {
                ThreadHelper.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable("MiAdManager", "applicationInit") {
                    @Override
                    protected void execute() {
                        initMediation(context, mediation, crashMonitor, listener);
                    }
                });
            }

        } catch (Exception e) {
            // Stores everything retryInit needs. The context is kept as a SoftReference so that a
            // retry which never comes does not keep it alive.
            needRetry = true;
            retryExtra = extra;
            retryMediation = mediation;
            crashMonitorEnabled = crashMonitor;
            retryContext = new SoftReference<>(context);
            failInitSafely(listener, "Init sdk error");
            MLog.e("MiAdManager", "Init sdk error", e);
            // The code is passed as a string, while the success report uses an empty code.
            reportInitResult(String.valueOf(10025), "Init sdk crash");
        }
    }

    private static void initConfigCache(Context context) {
        ConfigManager.getInstance().init(context);
        // Turned off only after init has loaded the real config.
        ConfigManager.getInstance().setDefaultConfigEnabled(false);
    }

    private static void initMediation(final Context context, MediationParam mediation, boolean crashMonitor, final SdkInitializationListener listener) {
        // Init stops only when both conditions hold: ad tracking is limited and the privacy status
        // is 0. The crash monitor and the config are then left untouched.
        if (AdvertisingIdHelper.getInstance().isLimitAdTrackingEnabledInInit()
                && PrivacyHelper.getPrivacyStatus() == 0) {
            failInitSafely(listener, "Google adTracking limit and PrivacyStatus == 0");
            MLog.e("MiAdManager", "Google adTracking limit and PrivacyStatus == 0");
            return;
        }
        // The crash monitor and the config setup run before the load, so LoadCallback starts with
        // the mediation config and the cache ready.
        initCrashMonitor(crashMonitor);
        MediationConfigProxySdk.init(AppContextProvider.getContext());
        initConfigCache(AppContextProvider.getContext());
        // This callback is the only place that marks the SDK initialized. It may run on any
        // thread, so it checks the thread before calling the publisher listener.
        LoadCallback.getInstance().load(context, null, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                initialized = true;
                reportInitResult("", "Init success");
                if (SystemInfoUtils.isMainThread()) {
                    if (listener != null) {
                        listener.onInitializationFinished();
                    }
                } else {
                    ThreadHelper.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onInitializationFinished();
                            }
                        }
                    });
                }
                // Interstitial autoload is queued on the ad executor so it does not delay the rest
                // of this callback.
                AdExecutors.executor.execute(new ThrowableCaughtRunnable("MiAdManager", "autoloadInterstitialAd") {
                    @Override
                    protected void execute() {
                        AutoloadAdManager.getInstance().autoloadInterstitialAd(null, 0);
                    }
                });
                // initializing is cleared only after the listener dispatch and the autoload are
                // queued, so isInitialized can become true while isInitializing is still true.
                initializing = false;
                retryContext = null;
                if (initListener != null) {
                    initListener.onInitResult(true);
                }
            }
        });

        // Runs alongside the load, so style preloading, monitoring and the config cleanup can
        // finish before or after initialization.
        ThreadHelper.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable("MiAdManager", "initOthers") {
            @Override
            protected void execute() {
                StyleConfigManager.getInstance().preload();
                MonitorManager.getInstance().init(AppContextProvider.getContext());
                PubsubUserExperienceObserver.getInstance().register(AppContextProvider.getContext());
                clearConfigSp();
            }
        });
    }

    /**
     * Does nothing unless the crash-monitor flag was passed to applicationInit or saved for
     * retryInit.
     */
    private static void initCrashMonitor(boolean crashMonitor) {
        MLog.w("MiAdManager", "initCrashMonitor: " + crashMonitor);
        if (!crashMonitor) {
            return;
        }
        AppContextProvider.init(AppContextProvider.getContext());
        CrashMonitor.getInstance().setCrashListener(SdkEnv.crashListener).setEnabled(false).
                init(AppContextProvider.getContext(), "MEDIATION");
    }

    /**
     * Reports the init result together with the time spent since init started.
     */
    private static void reportInitResult(final String code, final String message) {
        // Measured on the calling thread before the report is queued, so time spent waiting in the
        // executor is not counted.
        final long duration = System.currentTimeMillis() - initStartTime;
        AdExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                AdReportHelper.report(new ReportEventBuilder()
                        .setEvent("INIT_FINISH")
                        .setCode(String.valueOf(code))
                        .setMessage(message)
                        .setDuration(duration)
                        .build());
            }
        });
    }
}
