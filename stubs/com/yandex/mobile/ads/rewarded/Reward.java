// Stand-in for the Yandex Mobile Ads SDK, which is not on this machine: only the members the app
// calls. It never fills: every load reports an error.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
    int getAmount();

    String getType();
}
