package com.xiaomi.miglobaladsdk.internal.adconfig;

import com.xiaomi.miglobaladsdk.R_2;
import com.xiaomi.miglobaladsdk.nativead.streamad.NativeViewBinder;

/**
 * Builds the binder that maps the native ad's views onto one fixed layout.
 */
public class NativeViewBinderFactory {
    public NativeViewBinderFactory() {
    }

    public static NativeViewBinder buildViewBinder() {
        // Every id below must belong to this layout, or that view will not be bound.
        return (new NativeViewBinder.Builder(R_2.layout.style_open_ad_5_13_1_layout))
                .parentId(R_2.id.ll_adView)
                .titleId(R_2.id.tv_title)
                .summaryId(R_2.id.tv_body)
                .mediaId(R_2.id.mv_media)
                .iconId(R_2.id.iv_icon)
                .callToActionId(R_2.id.bt_cta)
                .dislikeId(R_2.id.tv_adx)
                .adChoicesContainerId(R_2.id.ad_choices_container)
                .ydAdContainer(R_2.id.yd_container)
                .build();
    }
}
