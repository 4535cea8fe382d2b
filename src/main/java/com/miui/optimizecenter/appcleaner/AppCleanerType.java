/*
 * Each constant maps to its shared AppCleanerConfig.
 */
package com.miui.optimizecenter.appcleaner;

import com.miui.optimizecenter.appcleaner.common.AppCleanerConfig;

/**
 * The apps the app cleaner cleans: WeChat (scan type 8192) and QQ (16384).
 */
public enum AppCleanerType {
    APP_WECHAT,
    APP_QQ;

    public AppCleanerConfig getConfig() {
        // Any constant other than APP_QQ gets the WeChat config, so a new constant would fall back
        // to it.
        return this == APP_QQ ? AppCleanerConfig.QQ : AppCleanerConfig.WECHAT;
    }
}
