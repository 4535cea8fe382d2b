// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (report filter), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.internal.config;

import java.util.List;

public class ReportFilter {
    private final List<String> types;
    private final List<String> events;

    public ReportFilter(List<String> types, List<String> events) {
        this.types = types;
        this.events = events;
    }

    public boolean isFiltered(String type) {
        return types != null && types.contains(type);
    }

    public boolean isEventFiltered(String event) {
        return events != null && events.contains(event);
    }
}
