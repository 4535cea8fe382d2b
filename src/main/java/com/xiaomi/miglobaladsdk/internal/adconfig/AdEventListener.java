/*
 * Callbacks reporting an ad's completion, skip, click or failure to show.
 */
package com.xiaomi.miglobaladsdk.internal.adconfig;

public interface AdEventListener {
    void onAdCompleted();

    void onAdSkipped();

    void onAdClicked();

    void onAdShowError(String detail);
}
