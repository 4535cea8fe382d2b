/*
 * Looks up framework dimension resources by name at runtime, so a platform that does not define
 * them yields 0 instead of an error.
 */
package display;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads the platform's navigation bar size.
 */
public class ResourceHelper {
    /** Landscape or right-to-left layouts. */
    public static final int TYPE_LANDSCAPE = 1;
    /** Portrait left-to-right layouts. */
    public static final int TYPE_PORTRAIT = 2;

    /**
     * Height in pixels of the navigation bar for the given type, 0 when the platform does not
     * define it.
     */
    public static int getNavigationBarHeight(Context context, int type) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        // Any type other than TYPE_PORTRAIT, including an unknown value, reads the landscape
        // dimension.
        String name = type == TYPE_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape";
        // getIdentifier returns 0 when no resource of that name exists.
        int id = res.getIdentifier(name, "dimen", "android");
        if (id <= 0) {
            return 0;
        }
        try {
            // The size is rounded to whole pixels, and a non-zero dimension becomes at least 1 px.
            return res.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
