/*
 * Answers window questions for the cleaner screens from separate sources: view insets through
 * AndroidX, display metrics, a framework resource, the UI-mode configuration and launch-intent
 * flags. Only applyInsets leaves state behind: a listener that stays on the view and resets the
 * padding on every dispatch. apply and applyWindowInsets forward to it unchanged.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window questions for the cleaner screens: system-bar insets for content that is drawn under the
 * navigation bar, whether a navigation bar is shown, and the window modes (split pane, desktop).
 */
public final class WindowInsetsHelper {

    private WindowInsetsHelper() {
    }

    /**
     * Keeps the view's content clear of the navigation bar: its bottom padding becomes the padding
     * it had plus the bottom system-bar inset, each time insets are dispatched.
     */
    public static void applyInsets(View view, Context context) {
        if (view == null) {
            return;
        }
        // Read once, before the listener is set, so each dispatch adds the inset to the original
        // padding instead of stacking. Example: 16 px padding with a 48 px bar stays 64, not 112,
        // on a second dispatch. Calling applyInsets again on the same view would capture the
        // already padded value.
        final int basePaddingBottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), basePaddingBottom + bars.bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Requests a dispatch now; without it, the padding waits for the next inset pass.
        ViewCompat.requestApplyInsets(view);
    }

    public static void apply(View view, Context context) {
        applyInsets(view, context);
    }

    public static void applyWindowInsets(View view, Context context) {
        applyInsets(view, context);
    }

    /** How far a page starts below its place when it slides in: a tenth of the screen height. */
    public static float getInsetsOffset(Context context) {
        // Example: a display 2400 px tall gives 240f.
        return context.getResources().getDisplayMetrics().heightPixels / 10f;
    }

    /** Whether the device shows an on-screen navigation bar (the framework's setting). */
    public static boolean hasNavigationBar(Context context) {
        Resources system = Resources.getSystem();
        // The resource is looked up by name, and an id of 0 means the platform lacks it, which is
        // read as having no navigation bar.
        int id = system.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && system.getBoolean(id);
    }

    /** Whether the app runs in a desktop (docked, windowed) mode. */
    public static boolean isDesktopMode(Context context) {
        // uiMode also carries night-mode bits, so the type is masked out before the comparison.
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type == Configuration.UI_MODE_TYPE_DESK;
    }

    /** Whether the activity was started into a split pane (see SplitIntentHelper). */
    public static boolean isSplitMode(Intent intent) {
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT) != 0;
    }

    /** Whether a row's detail dialog may open now: not for a tap that quickly repeats the last one. */
    public static boolean canShowDetails() {
        return !ClickUtils.isFastDoubleClick();
    }
}
