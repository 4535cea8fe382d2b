/*
 * Ads count as available only when the context is non-null and the build is flagged international;
 * the context is otherwise unused.
 */
package app.util;

import android.content.Context;

import miui.os.Build;

/**
 * Ads are served on global builds only.
 */
public final class AdAvailability {
    private AdAvailability() {
    }

    public static boolean isAvailable(Context context) {
        return context != null && Build.IS_INTERNATIONAL_BUILD;
    }
}
