// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (report config), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

import java.util.List;

public class ReportConfigResponse {
    public static String getReportConfig(String response) {
        return null;
    }

    public static ReportConfigResponse parse(String config) {
        return null;
    }

    public List<String> getReportTypes() {
        return null;
    }

    public List<String> getReportEvents() {
        return null;
    }
}
