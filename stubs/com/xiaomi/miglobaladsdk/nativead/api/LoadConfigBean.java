// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (native ad API), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.api;

import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;

public class LoadConfigBean {
    public int adSize = 1;
    public NativeAdOptions nativeAdOptions;
    public BannerAdSize bannerAdSize;
    public boolean webViewBannerSupported;

    public enum NativeAdOptions {
        ADCHOICES_TOP_RIGHT, ADCHOICES_BOTTOM_LEFT
    }

    public static class Builder {
        private final LoadConfigBean bean = new LoadConfigBean();

        public Builder setNativeAdOptionsAB(NativeAdOptions options) {
            bean.nativeAdOptions = options;
            return this;
        }

        public Builder setBannerAdParameter(BannerAdSize size) {
            bean.bannerAdSize = size;
            return this;
        }

        public Builder setIsWebViewBannerSupported(boolean supported) {
            bean.webViewBannerSupported = supported;
            return this;
        }

        public LoadConfigBean build() {
            return bean;
        }
    }
}
