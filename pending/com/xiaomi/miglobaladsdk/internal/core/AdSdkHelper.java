/*
 * Static holder for ad package names, an enabled flag and logger setup; loading the class also
 * builds a discarded AdConfig.
 */
package com.xiaomi.miglobaladsdk.internal.core;

import android.content.Context;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.config.AdConfig;

import java.util.Arrays;
import java.util.List;

public final class AdSdkHelper {

    /**
     * Fixed-size list from Arrays.asList, so add or remove throws, though set still works.
     */
    public static final List<String> adPackageNames = Arrays.asList("com.google.android.gms.ads",
            "com.facebook.ads", "com.miui.zeus.columbus.ad", "com.xiaomi.miglobaladsdk", "com.xiaomi.ad.mediationconfig", "com.xiaomi.analytics");

    static {
        // Instantiated once when the class loads; the instance is not kept.
        new AdConfig(5, 4, 4, 0);
    }

    /**
     * Public and non-final, so any caller can flip it; it starts false.
     */
    public static boolean enabled = false;

    public static void initLogger(Context context) {
        MLog.init(context, "MEDIATION");
    }

}
