/*
 * Shows an app-open ad in a full-screen, title-less activity and reports the outcome to a
 * listener. preparedAd must be called before the activity starts, because onCreate reads the ad
 * and listener from static fields set there. onCreate attaches a callback and then shows the ad.
 * Showing triggers onAdImpression and dismissal triggers onAdClosed; a failed show, an exception
 * or a missing ad triggers onAdShowError. Every ending path finishes the activity.
 */
package com.xiaomi.mobileads.admob.AppOpen;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.miui.zeus.logger.MLog;
import com.xiaomi.mobileads.admob.R;

public class AdmobAppOpenAdActivity extends Activity {

    private static final String TAG = "AdmobAppOpenAdActivity";
    private static AppOpenAd sAppOpenAd;
    private static AppOpenAdListener sAppOpenAdListener;

    /**
     * Created in onCreate and cleared in onDestroy; it belongs to this activity instance, unlike
     * the static ad and listener.
     */
    private FullScreenContentCallback presentationCallback;

    /**
     * The hand-off is static because the system creates the activity and nothing can be passed to
     * its constructor; a later call replaces the previous ad and listener.
     */
    public static void preparedAd(AppOpenAd appOpenAd, AppOpenAdListener listener) {
        sAppOpenAd = appOpenAd;
        sAppOpenAdListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.app_open_ad);

        // 隐藏状态栏
        View decorView = getWindow().getDecorView();
        int systemView = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(systemView);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            MLog.d(TAG, "Hide actionBar");
            actionBar.hide();
        }

        // Reports the impression once the ad is shown. On dismissal or a failed show it notifies
        // the listener, detaches the callback, and closes the activity.
        presentationCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (sAppOpenAdListener != null) {
                    sAppOpenAdListener.onAdImpression();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (sAppOpenAdListener != null) {
                    sAppOpenAdListener.onAdShowError(adError.getMessage());
                }

                if (sAppOpenAd != null) {
                    sAppOpenAd.setFullScreenContentCallback(null);
                }

                MLog.d(TAG, "onAdFailedToShowFullScreenContent");
                finish();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (sAppOpenAdListener != null) {
                    sAppOpenAdListener.onAdClosed();
                }

                if (sAppOpenAd != null) {
                    sAppOpenAd.setFullScreenContentCallback(null);
                }

                MLog.d(TAG, "onAdDismissedFullScreenContent");
                finish();
            }
        };
        // The callback is attached before show so that the first presentation event is not missed.
        if (sAppOpenAd != null) {
            try {
                sAppOpenAd.setFullScreenContentCallback(presentationCallback);
                sAppOpenAd.show(this);
            } catch (Exception e) {
                MLog.e(TAG, "onCreate exception", e);
                // A failure in setFullScreenContentCallback or show is reported as
                // "AddViewException" rather than with the exception text.
                if (sAppOpenAdListener != null) {
                    sAppOpenAdListener.onAdShowError("AddViewException");
                }
                finish();
            }

        } else {
            MLog.d(TAG, "getAd() is null, finish activity");
            if (sAppOpenAdListener != null) {
                sAppOpenAdListener.onAdShowError("AppOpenAdIsNull");
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here stops the ad from calling a callback that would notify the listener or
        // finish a destroyed activity.
        if (sAppOpenAd != null) {
            sAppOpenAd.setFullScreenContentCallback(null);
        }

        presentationCallback = null;
        MLog.d(TAG, "onDestroy");
    }
}
