/*
 * Declares the two refresh calls a result screen must answer.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp.ui;

/**
 * The result view that WAMainProcessor refreshes when an ad or the cleaned result changes.
 */
public interface IAdView {

    void refreshAd();

    void refreshResult();
}
