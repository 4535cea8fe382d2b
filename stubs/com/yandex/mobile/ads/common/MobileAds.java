// Stand-in for the Yandex Mobile Ads SDK, which is not on this machine: only the members the app
// calls. It never fills: every load reports an error.
package com.yandex.mobile.ads.common;

public final class MobileAds {
    private static volatile boolean userConsent;

    private MobileAds() {
    }

    public static void setUserConsent(boolean consent) {
        // Only stored and never read, unlike the real Yandex SDK, which uses the consent for
        // personalized ads.
        userConsent = consent;
    }
}
