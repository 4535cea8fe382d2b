/*
 * Builds the NativeViewBinder that ties the SDK's native ad layout to its title, body, media,
 * icon, call-to-action, dislike, AdChoices and container view ids.
 */
package com.xiaomi.miglobaladsdk.internal.adconfig;

import com.xiaomi.miglobaladsdk.R;
import com.xiaomi.miglobaladsdk.nativead.streamad.NativeViewBinder;

public class NativeViewBinderFactory {
    public NativeViewBinderFactory() {
    }

    /**
     * Each call returns a newly built binder; nothing is cached.
     */
    public static NativeViewBinder buildViewBinder() {
        return (new NativeViewBinder.Builder(R.layout.style_open_ad_5_13_1_layout))
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .ydAdContainer(R.id.yd_container)
                .build();
    }
}
