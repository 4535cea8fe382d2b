// Stand-in for the Pangle (com.bytedance) ad SDK, which is not on this machine: only the members
// the app calls. It never fills: every load reports an error.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGImageItem {
    private final String imageUrl;

    public PAGImageItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
