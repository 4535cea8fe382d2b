// Stand-in for the Pangle (com.bytedance) ad SDK, which is not on this machine: only the members
// the app calls. It never fills: every load reports an error.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

public interface PAGNativeAdData {
    String getTitle();

    String getDescription();

    String getButtonText();

    PAGImageItem getIcon();

    View getMediaView();

    View getAdLogoView();
}
