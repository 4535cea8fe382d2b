/*
 * A single check that answers true when miui.os.Build does not mark this build as international.
 */
package com.xiaomi.util.system.helper;

import miui.os.Build;

/**
 * The privacy cleaners read call logs and SMS only on the China (non-international) build.
 */
public class RegionChecker {
    public static boolean isCnVersion() {
        return !Build.IS_INTERNATIONAL_BUILD;
    }
}
