/*
 * Defines the key and event-name strings used for ad event tracking, keeps a small static list of
 * recently seen ad models, and provides AdvertisementEvent, which pairs an event name with an ad
 * and is the argument type of track.
 */
package com.miui.optimizecenter.analytics;

import android.content.Context;

import com.miui.optimizecenter.information.model.AdModel;

import java.util.ArrayList;

public class AdAnalytics {
    private static final String AD_KEY = "cleanmaster_cleanresult";
    private static final String AD_KEY_GLOBAL = "cleanmaster_globaladevent";

    public static final String EVENT_APP_DEEPLINK_LAUNCH_SUCCESS = "APP_LAUNCH_SUCCESS_DEEPLINK";
    public static final String EVENT_CLICK = "CLICK";
    public static final String EVENT_DISLIKE = "DISLIKE";
    public static final String EVENT_DOWNLOAD_FAIL = "APP_DOWNLOAD_FAIL";
    public static final String EVENT_ID = "clean_ad";
    public static final String EVENT_INSTALL_START = "APP_INSTALL_START";
    public static final String EVENT_INSTALL_SUCCESS = "APP_INSTALL_SUCCESS";
    public static final String EVENT_START_DOWNLOAD = "APP_START_DOWNLOAD";
    public static final String EVENT_VIEW = "VIEW";

    public static final String KEY_EVENT = "e";
    public static final String KEY_EXTEND = "ex";
    public static final String KEY_POSITION = "pos";
    public static final String KEY_TIME = "t";
    private static final int MAX_CACHE_SIZE = 10;
    /**
     * Static list shared by every caller of putCache, ordered oldest first.
     */
    private static final ArrayList<AdModel> CACHE = new ArrayList<>();

    private static void addAdMonitor(Object object, String[] monitors) {
    }

    public static void putCache(AdModel advertisement) {
        // Evicts only when more than 10 entries are already held, so the list grows to 11 and then
        // stays at 11: with 11 held, index 0 is removed and the new ad is appended.
        if (CACHE.size() > 10) {
            CACHE.remove(0);
        }
        CACHE.add(advertisement);
    }

    public static void track(Context context, AdvertisementEvent advertisementEvent) {
    }

    public static class AdvertisementEvent {
        private String event;
        private AdModel advertisement;

        public AdvertisementEvent(String str, AdModel advertisement) {
            this.event = str;
            this.advertisement = advertisement;
        }

        @Override
        public String toString() {
            // Needs a non-null ad, because the package name is read from it directly.
            return this.event + " " + this.advertisement.getPackageName2();
        }
    }
}
