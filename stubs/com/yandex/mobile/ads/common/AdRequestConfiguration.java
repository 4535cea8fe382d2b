// Stand-in for the Yandex Mobile Ads SDK, which is not on this machine: only the members the app
// calls. It never fills: every load reports an error.
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration {
    private final String adUnitId;
    private final String biddingData;

    private AdRequestConfiguration(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.biddingData = builder.biddingData;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        private final String adUnitId;
        private String biddingData;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setBiddingData(String biddingData) {
            this.biddingData = biddingData;
            return this;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(this);
        }
    }
}
