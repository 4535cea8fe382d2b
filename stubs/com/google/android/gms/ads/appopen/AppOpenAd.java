// Stand-in for AdMob (play-services-ads), which is not on this machine: only the members the app
// calls. Nothing creates an instance, since no app-open ad is ever loaded.
package com.google.android.gms.ads.appopen;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class AppOpenAd {
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
