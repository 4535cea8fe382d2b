// Stand-in for the Pangle (com.bytedance) ad SDK, which is not on this machine: only the members
// the app calls. It never fills: every load reports an error.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest {
    private String adString;

    public void setAdString(String adString) {
        this.adString = adString;
    }
}
