// Stand-in for the MIUI UI library's AppCompatActivity (miuix.appcompat.app.AppCompatActivity): a
// thin subclass of AndroidX's AppCompatActivity (itself a FragmentActivity). The library widens
// content with extra horizontal padding on large screens and runs in floating windows; this host
// is a phone-sized window, so the extra padding is 0 and never changes, and there is no floating
// window mode. A search callback (miuix.view.SearchActionMode.Callback) given to startActionMode
// gets the search mode (SearchActionMode), which Back ends; the action bar's up arrow goes back as
// Back does.
package miuix.appcompat.app;

import android.view.ActionMode;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    private ActionBar appCompatActionBar;
    private SearchActionMode searchMode;

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (!(callback instanceof miuix.view.SearchActionMode.Callback)) {
            return super.startActionMode(callback);
        }
        if (searchMode != null) {
            searchMode.finish();
        }
        SearchActionMode mode = new SearchActionMode(this, callback);
        if (!mode.start()) {
            return null;
        }
        searchMode = mode;
        return mode;
    }

    void onSearchModeFinished(SearchActionMode mode) {
        if (searchMode == mode) {
            searchMode = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (searchMode != null) {
            searchMode.finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * AndroidX's own version goes to the parent activity declared in the manifest and returns
     * false when none is declared. This one never looks for a parent and always returns true.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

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

    /** Turns the extra horizontal padding on or off; it is 0 on this host either way. */
    public void setExtraHorizontalPaddingEnable(boolean enable) {
    }

    /** Whether the extra padding also pads the content view; with no extra padding, no effect. */
    public void setExtraPaddingApplyToContentEnable(boolean enable) {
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
