// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (ad report event), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.report.event;

import java.util.HashMap;
import java.util.Map;

public class ReportEventBuilder {
    private final Map<String, String> params = new HashMap<>();

    public ReportEventBuilder setEvent(String event) {
        return addParam("event", event);
    }

    public ReportEventBuilder setCode(String code) {
        return addParam("code", code);
    }

    public ReportEventBuilder setMessage(String message) {
        return addParam("message", message);
    }

    public ReportEventBuilder setDuration(long duration) {
        return addParam("duration", String.valueOf(duration));
    }

    public ReportEventBuilder setErrorMsg(String message) {
        return addParam("error_msg", message);
    }

    public ReportEventBuilder setErrorCode(String code) {
        return addParam("error_code", code);
    }

    public ReportEventBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
