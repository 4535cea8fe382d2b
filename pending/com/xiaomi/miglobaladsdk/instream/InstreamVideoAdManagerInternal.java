/*
 * Adds in-stream behavior to AdManagerInternal: showing the ad that getAd returns, and pausing or
 * resuming the single loader that the inherited loaderManager holds under the key shown; when no
 * such loader exists those calls do nothing.
 */
package com.xiaomi.miglobaladsdk.instream;

import android.content.Context;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.base.AdManagerInternal;
import com.xiaomi.miglobaladsdk.loader.AdLoader;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

class InstreamVideoAdManagerInternal extends AdManagerInternal {

    private static final String TAG = "InstreamVideoAdManagerInternal";
    private INativeAd nativeAd;

    InstreamVideoAdManagerInternal(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    boolean showAd() {
        boolean ret = false;
        MLog.d(TAG, "showAd");
        nativeAd = getAd();
        if (nativeAd != null) {
            MLog.d(TAG, "registerViewForInteraction");
            // No view is passed for interaction; its result becomes showAd's return, and false is
            // returned when getAd yields null.
            ret = nativeAd.registerViewForInteraction(null);
        }
        return ret;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void resume() {
        AdLoader loader = loaderManager.getLoader("gis");
        if (loader != null) {
            loader.resume();
        }
    }

    public void pause() {
        AdLoader loader = loaderManager.getLoader("gis");
        if (loader != null) {
            loader.pause();
        }
    }
}
