package com.miui.optimizecenter.appcleaner;

/**
 * The apps the app cleaner cleans: WeChat (scan type 8192) and QQ (16384).
 */
public enum AppCleanerType {
    APP_WECHAT,
    APP_QQ
}
