// Stand-in for the listener of the ad SDK's AdMob app-open adapter, which is not on this machine:
// only the members the app calls.
package com.xiaomi.mobileads.admob.AppOpen;

public interface AppOpenAdListener {
    void onAdClosed();

    void onAdImpression();

    void onAdShowError(String error);
}
