/*
 * Holds a package whitelist and an enabled flag, both fixed at construction. Lookups reject null
 * or empty names before checking the copied list.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class WhiteListConfig {
    private final List whiteList = new ArrayList<>();
    private boolean enabled;

    WhiteListConfig(List whiteList, boolean enabled) {
        if (whiteList != null && !whiteList.isEmpty()) {
            this.whiteList.addAll(whiteList);
        }
        this.enabled = enabled;
    }

    boolean isInWhiteList(String pkgName) {
        return !TextUtils.isEmpty(pkgName) && whiteList.contains(pkgName);
    }

    boolean isEnabled() {
        return enabled;
    }
}
