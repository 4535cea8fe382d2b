/*
 * Public entry point of the config module: init records the application context and marks the
 * module ready. The getCloudConfig and getStyleCloudConfig calls check readiness and arguments
 * before handing off to MediationConfigManager. It also defines the JSON keys and negative state
 * codes that MediationConfigServer puts in its listener messages, the switch for staging mode, and
 * the listener interface for callers.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.common.AppContextProvider;

public class MediationConfigProxySdk {
    /**
     * These three keys name the fields of the JSON message built by
     * MediationConfigServer.buildErrorJson.
     */
    public static final String ERR_CODE = "error_code";
    public static final String ERR_MSG = "error_msg";
    public static final String RETRY_NUM = "retry_times";
    /**
     * 标记获取到大sdk返回的config
     */
    public static final int STATE_CONFIG_SUCCESS = -200;
    /**
     * 标记获取大sdk返回的config失败
     */
    public static final int STATE_CONFIG_FAILED = -100;
    /**
     * 标记即将去获取大sdk返回的config
     */
    public static final int STATE_CONFIG_GET = -1;
    /**
     * 从本地缓存中获取大sdk返回的config
     */
    public static final String GET_CONFIG_FROM_CACHE = "get config from cache";
    /**
     * Set only by init with a non-null context; nothing here clears it.
     */
    private static volatile boolean initialized;

    private static boolean isInitialized() {
        if (initialized) {
            return true;
        } else {
            // Every public fetch first calls this, so calls before init only log.
            MLog.e("MediationConfigProxySdk", "You must init MediationConfigSdk before use it !");
            return false;
        }
    }

    /**
     * 获取大 sdk 的云端配置，结果通过 {@link OnConfigListener} 返回
     *
     * @param context            上下文
     * @param mediationSdkVersion 调用大 sdk 的版本号，int 值
     * @param configTypes        配置类型
     * @param channel            应用市场的标识
     * @param configListener     配置接口回调，具体见 {@link OnConfigListener}
     */
    public static void getCloudConfig(Context context, int mediationSdkVersion, String[] configTypes,
                                      String channel, OnConfigListener configListener) {
        // Calls that fail either check return without ever invoking the listener.
        if (!isInitialized()) return;
        // channel is not checked, so it may be null here.
        if (context == null || mediationSdkVersion == 0 || configTypes == null || configTypes.length == 0 || configListener == null) {
            MLog.e("MediationConfigManager", "The params of context, mediationSdkVersion, configTypes, configListener cannot be null or 0!");
            return;
        }
        MediationConfigManager.getCloudConfig(context, mediationSdkVersion, configTypes, channel, configListener);
    }

    public static void getStyleCloudConfig(Context context, int mediationSdkVersion, String[] configTypes, String host, String userTag, OnConfigListener configListener) {
        if (!isInitialized()) return;
        // Same checks as getCloudConfig; host and userTag are passed on unchecked.
        if (context == null || mediationSdkVersion == 0 || configTypes == null || configTypes.length == 0 || configListener == null) {
            MLog.e("MediationConfigManager", "The params of context, mediationSdkVersion, configTypes, configListener cannot be null or 0!");
            return;
        }
        MediationConfigManager.getStyleCloudConfig(context, mediationSdkVersion, configTypes, host, userTag, configListener);
    }

    /**
     * 大 SDK 配置拉取模块初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // A null context leaves the module uninitialized.
        if (context == null) {
            MLog.e("MediationConfigProxySdk", "context can not be null !");
            return;
        }
        initialized = true;
        AppContextProvider.init(context);
    }

    /**
     * Staging mode switches endpoints to the staging hosts, replaces retry intervals with the
     * staging ones and enables form logging in LogInterceptor.
     */
    public static void setStaging() {
        ConstantManager.getInstace().setsUseStaging(true);
    }

    public static void setStagingOff() {
        ConstantManager.getInstace().setsUseStaging(false);
    }

    /**
     * 大 SDK 配置回调
     */
    public interface OnConfigListener {
        /**
         * 大 SDK 配置回调
         *
         * @param config 云端配置
         */
        void onConfig(String config);

        /**
         * 大 SDK 配置回调
         *
         * @param config       云端配置
         * @param errorCode    错误码
         * @param errorMessage 错误信息
         */
        void onConfig(String config, int errorCode, String errorMessage);
    }
}
