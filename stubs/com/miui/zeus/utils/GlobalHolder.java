// Stand-in for a utility class of the ad SDK's "zeus" utilities, which are not on this machine:
// only the members the app calls.
package com.miui.zeus.utils;

import android.content.Context;

import com.xiaomi.miglobaladsdk.internal.common.AppContextProvider;

public final class GlobalHolder {
    private GlobalHolder() {
    }

    public static Context getApplicationContext() {
        return AppContextProvider.getContext();
    }
}
