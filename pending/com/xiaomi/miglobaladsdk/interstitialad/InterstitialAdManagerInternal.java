/*
 * Shows interstitial ads for one tag id on top of BaseAdManager and keeps the last ad shown so
 * destroyAd can unregister it.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.Msmsdmd.InteractiveAd;
import com.xiaomi.miglobaladsdk.internal.manager.BaseAdManager;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/**
 * 插全屏
 */
class InterstitialAdManagerInternal extends BaseAdManager {

    private INativeAd currentAd;

    InterstitialAdManagerInternal(Context context, String tagId) {
        super(context, tagId);
    }

    @Override
    public void destroyAd() {
        // Base cleanup runs first. The held ad is then unregistered and dropped, so a later
        // destroy does nothing more to it.
        super.destroyAd();
        if (currentAd != null) {
            currentAd.unregisterView();
            currentAd = null;
        }
    }

    boolean showAd(Activity activity) {
        MLog.d("InterstitialAdManagerInternal", "showAd");
        // Whatever obtainAd returns replaces the held ad; null ends with false.
        currentAd = obtainAd();
        if (currentAd != null) {
            MLog.d("InterstitialAdManagerInternal", "registerViewForInteraction");
            String adTypeName = currentAd.getAdTypeName();
            // Ads whose type name contains any of these fragments are cast to InteractiveAd and
            // registered with the activity. All others register with a null view, and the
            // registration result is returned.
            if (!TextUtils.isEmpty(adTypeName) && (adTypeName.contains("uti") || adTypeName.contains("abi") || adTypeName.contains("azi") || adTypeName.contains("aziv") || adTypeName.contains("pgi") || adTypeName.contains("ydi") || adTypeName.contains("ydo") || adTypeName.contains("pgo") || adTypeName.contains("abo"))) {
                return ((InteractiveAd) currentAd).registerViewForInteraction(activity);
            } else {
                return currentAd.registerViewForInteraction(null);
            }

        }
        return false;
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }
}
