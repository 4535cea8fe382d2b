/*
 * An immutable holder of the three init values, all stored as given with no null check.
 */
package com.xiaomi.init;

import android.content.Context;

/**
 * What a client passed to the clean service's init: its partner id and key.
 */
public class InitConfig {
    private final Context context;
    private final String partnerId;
    private final String key;

    public InitConfig(Context context, String partnerId, String key) {
        this.context = context;
        this.partnerId = partnerId;
        this.key = key;
    }

    public Context getContext() {
        return context;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getKey() {
        return key;
    }
}
