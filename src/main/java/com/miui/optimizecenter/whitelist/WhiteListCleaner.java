/*
 * Every clean method passes its key to one private remove, which deletes the key from
 * WhiteListManager's easy-scan set. Cache entries are keyed by package name alone, so cleanCache
 * ignores its name argument.
 */
package com.miui.optimizecenter.whitelist;

import com.miui.optimizecenter.Application;

import utils.WhiteListManager;

/**
 * Takes entries off the user's white list, so the junk scans report them again. Every kind of
 * entry is kept in the one list the scans read.
 */
public class WhiteListCleaner {

    public static void cleanCache(String packageName, String name) {
        remove(packageName);
    }

    public static void cleanApk(String path) {
        remove(path);
    }

    public static void cleanAd(String path) {
        remove(path);
    }

    public static void cleanResidual(String path) {
        remove(path);
    }

    public static void cleanLargeFile(String path) {
        remove(path);
    }

    private static void remove(String entry) {
        // A null key is ignored and never reaches the manager.
        if (entry != null) {
            WhiteListManager.getInstance(Application.getInstance()).removeEasyScanEntry(entry);
        }
    }
}
