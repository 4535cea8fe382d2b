// Stand-in for AdMob (play-services-ads), which is not on this machine: only the members the app
// calls. No ad is ever shown, so no error is ever made.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
