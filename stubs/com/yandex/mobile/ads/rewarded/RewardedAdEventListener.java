// Stand-in for the Yandex Mobile Ads SDK, which is not on this machine: only the members the app
// calls. It never fills: every load reports an error.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface RewardedAdEventListener {
    void onAdShown();

    void onAdFailedToShow(AdError adError);

    void onAdDismissed();

    void onAdClicked();

    void onAdImpression(ImpressionData impressionData);

    void onRewarded(Reward reward);
}
