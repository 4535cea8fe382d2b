// Stand-in for the MIUI UI library's AppCompatActivity (miuix.appcompat.app, obfuscated name y_2):
// a thin subclass of AndroidX's AppCompatActivity (itself a FragmentActivity). The library widens
// content with extra horizontal padding on large screens and runs in floating windows; this host
// is a phone-sized window, so the extra padding is 0 and never changes, and there is no floating
// window mode.
package miuix.appcompat.app;

import androidx.appcompat.app.AppCompatActivity;

public class y_2 extends AppCompatActivity {
    private boolean extraHorizontalPaddingEnable;
    private boolean extraPaddingApplyToContentEnable;
    private ActionBar appCompatActionBar;

    /** The window's action bar in the MIUI type, or null when the theme has none. */
    public ActionBar getAppCompatActionBar() {
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar == null) {
            return null;
        }
        if (appCompatActionBar == null || appCompatActionBar.getWrapped() != bar) {
            appCompatActionBar = new ActionBar(bar);
        }
        return appCompatActionBar;
    }

    public void setExtraHorizontalPaddingEnable(boolean enable) {
        extraHorizontalPaddingEnable = enable;
    }

    public void setExtraPaddingApplyToContentEnable(boolean enable) {
        extraPaddingApplyToContentEnable = enable;
    }

    /** Extra padding added on each side of wide windows: none on this host. */
    public int getExtraHorizontalPadding() {
        return 0;
    }

    /** Called when the extra horizontal padding changes; subclasses override it. */
    public void onExtraPaddingChanged(int padding) {
    }

    public boolean isInFloatingWindowMode() {
        return false;
    }

    public boolean isFloatingWindowTheme() {
        return false;
    }
}
