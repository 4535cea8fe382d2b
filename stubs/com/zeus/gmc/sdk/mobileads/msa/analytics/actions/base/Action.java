// Stand-in for the MSA analytics SDK used by the ad SDK, which is not on this machine: only the
// members the app calls; it records and sends nothing.
package com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base;

import java.util.HashMap;
import java.util.Map;

public class Action {
    private final Map<String, Object> map = new HashMap<>();

    public Action addParam(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
