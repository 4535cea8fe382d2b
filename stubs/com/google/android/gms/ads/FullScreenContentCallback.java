// Stand-in for AdMob (play-services-ads), which is not on this machine: only the members the app
// calls. No ad is ever loaded, so no callback ever fires.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
