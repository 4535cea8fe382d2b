/*
 * Names the three states a WeChat or QQ scan can report.
 */
package com.miui.optimizecenter.appcleaner.scan;

/**
 * Where a WeChat/QQ scan stands.
 */
public enum ScanState {
    SCANNING,
    CANCELED,
    FINISHED
}
