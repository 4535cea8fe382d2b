// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (ad renderer), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.miglobaladsdk.config.StyleConfigResponse;
import com.xiaomi.miglobaladsdk.internal.Msedssd.Mmmmmdsmss;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.Map;

/** Renders one kind of native ad into a view; every part that exists is clickable. */
public abstract class AdRenderer {
    protected Map<String, Mmmmmdsmss.Meeeddmedsm> mAttributes;

    public abstract boolean supports(INativeAd nativeAd);

    public abstract View createAdView(Context context, NativeViewBinder binder);

    public abstract void renderAdView(View view, INativeAd nativeAd, Map<String, StyleConfigResponse.Attribute> attributes);

    protected View extraContentViewAdd(ViewGroup mediaView) {
        return null;
    }

    protected void modifyOpenAdView(NativeViewHolder holder, Context context) {
    }

    protected boolean isTitleClickable(TextView view) {
        return view != null;
    }

    protected boolean isSummaryClickable(TextView view) {
        return view != null;
    }

    protected boolean isMediaClickable(FrameLayout view) {
        return view != null;
    }

    protected boolean isIconClickable(ImageView view) {
        return view != null;
    }
}
