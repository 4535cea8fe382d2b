// Stand-in for the Yandex Mobile Ads SDK, which is not on this machine: only the members the app
// calls. It never fills: every load reports an error.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * The configuration is never read, so its ad unit changes nothing here, unlike the Yandex SDK,
     * which requests an ad for that unit.
     */
    public void loadAd(AdRequestConfiguration configuration) {
        final RewardedAdLoadListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> l.onAdFailedToLoad(new AdRequestError(AdRequestError.CODE_NO_FILL, "no fill")));
        }
    }
}
