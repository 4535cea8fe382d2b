/*
 * Decides immersiveness from the night-mode bits of the context's current configuration alone.
 */
package display;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether a screen is shown immersive: on a dark background, so the system bars keep light icons
 * instead of the dark icons used over light pages.
 */
public final class ImmersiveUtils {

    private ImmersiveUtils() {
    }

    public static boolean isImmersive(Context context) {
        // The mask keeps only the night bits, so UI_MODE_NIGHT_UNDEFINED counts as not immersive,
        // like NIGHT_NO.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
