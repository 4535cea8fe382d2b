// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (placement config), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

import java.util.List;
import java.util.Map;

public class DspConfigResponse {
    private Map<String, Place> places;

    public static String getDspConfig(String response) {
        return null;
    }

    public static boolean isValid(String config) {
        return false;
    }

    /** The stand-in reads no placements: every ad position stays closed. */
    public static DspConfigResponse create(String config) {
        return null;
    }

    public Map<String, Place> getPlaces() {
        return places;
    }

    public static class Place {
        public String placeId;
        public boolean carousel;
        public boolean closed;
        public List<AdConfigBean> adList;
        public int impressionRemove;
        public int mediaType;
        public int adType;
        public int adPosition;
        public int impSize;
        public int slideInterval;
        public int reqSize;
        public String extraInfo;
        public String dropDspInfo;
        public String dcid;
        public boolean smartDrop;
        public boolean stopBid;
        public int dataPeriod;
        public String bucketId;
    }
}
