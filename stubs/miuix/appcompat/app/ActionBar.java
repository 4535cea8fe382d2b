// Stand-in for the MIUI UI library's action bar (miuix.appcompat.app.ActionBar), which extends
// AndroidX's ActionBar. Here it wraps the AppCompat action bar of the activity's window and passes
// every call to it; the two MIUI additions the code uses are setEndView (a view shown at the
// bar's end) and setExpandState (the collapsible bar's expand state, which this fixed-height bar
// does not have). It is the type AppCompatActivity.getAppCompatActionBar() returns.
package miuix.appcompat.app;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.SpinnerAdapter;

public class ActionBar extends androidx.appcompat.app.ActionBar {
    /**
     * Only the calls overridden below reach the window's bar. Other ActionBar members, such as
     * setHomeAsUpIndicator or setElevation, run the AndroidX base class's own versions instead of
     * acting on that bar: the first does nothing, and the second throws for a non-zero elevation.
     */
    private final androidx.appcompat.app.ActionBar wrapped;

    public ActionBar(androidx.appcompat.app.ActionBar wrapped) {
        this.wrapped = wrapped;
    }

    androidx.appcompat.app.ActionBar getWrapped() {
        return wrapped;
    }

    /** Shows the view at the end of the bar (MIUI's end view). */
    public void setEndView(View view) {
        wrapped.setCustomView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        wrapped.setDisplayOptions(DISPLAY_SHOW_CUSTOM, DISPLAY_SHOW_CUSTOM);
    }

    /** Sets the expand state of a collapsible bar; this bar has one fixed height. */
    public void setExpandState(int state) {
    }

    @Override public void setCustomView(View view) { wrapped.setCustomView(view); }
    @Override public void setCustomView(View view, LayoutParams layoutParams) { wrapped.setCustomView(view, layoutParams); }
    @Override public void setCustomView(int resId) { wrapped.setCustomView(resId); }
    @Override public void setIcon(int resId) { wrapped.setIcon(resId); }
    @Override public void setIcon(Drawable icon) { wrapped.setIcon(icon); }
    @Override public void setLogo(int resId) { wrapped.setLogo(resId); }
    @Override public void setLogo(Drawable logo) { wrapped.setLogo(logo); }
    @Override public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) { wrapped.setListNavigationCallbacks(adapter, callback); }
    @Override public void setSelectedNavigationItem(int position) { wrapped.setSelectedNavigationItem(position); }
    @Override public int getSelectedNavigationIndex() { return wrapped.getSelectedNavigationIndex(); }
    @Override public int getNavigationItemCount() { return wrapped.getNavigationItemCount(); }
    @Override public void setTitle(CharSequence title) { wrapped.setTitle(title); }
    @Override public void setTitle(int resId) { wrapped.setTitle(resId); }
    @Override public void setSubtitle(CharSequence subtitle) { wrapped.setSubtitle(subtitle); }
    @Override public void setSubtitle(int resId) { wrapped.setSubtitle(resId); }
    @Override public void setDisplayOptions(int options) { wrapped.setDisplayOptions(options); }
    @Override public void setDisplayOptions(int options, int mask) { wrapped.setDisplayOptions(options, mask); }
    @Override public void setDisplayUseLogoEnabled(boolean useLogo) { wrapped.setDisplayUseLogoEnabled(useLogo); }
    @Override public void setDisplayShowHomeEnabled(boolean showHome) { wrapped.setDisplayShowHomeEnabled(showHome); }
    @Override public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) { wrapped.setDisplayHomeAsUpEnabled(showHomeAsUp); }
    @Override public void setDisplayShowTitleEnabled(boolean showTitle) { wrapped.setDisplayShowTitleEnabled(showTitle); }
    @Override public void setDisplayShowCustomEnabled(boolean showCustom) { wrapped.setDisplayShowCustomEnabled(showCustom); }
    @Override public void setBackgroundDrawable(Drawable d) { wrapped.setBackgroundDrawable(d); }
    @Override public View getCustomView() { return wrapped.getCustomView(); }
    @Override public CharSequence getTitle() { return wrapped.getTitle(); }
    @Override public CharSequence getSubtitle() { return wrapped.getSubtitle(); }
    @Override public int getNavigationMode() { return wrapped.getNavigationMode(); }
    @Override public void setNavigationMode(int mode) { wrapped.setNavigationMode(mode); }
    @Override public int getDisplayOptions() { return wrapped.getDisplayOptions(); }
    @Override public Tab newTab() { return wrapped.newTab(); }
    @Override public void addTab(Tab tab) { wrapped.addTab(tab); }
    @Override public void addTab(Tab tab, boolean setSelected) { wrapped.addTab(tab, setSelected); }
    @Override public void addTab(Tab tab, int position) { wrapped.addTab(tab, position); }
    @Override public void addTab(Tab tab, int position, boolean setSelected) { wrapped.addTab(tab, position, setSelected); }
    @Override public void removeTab(Tab tab) { wrapped.removeTab(tab); }
    @Override public void removeTabAt(int position) { wrapped.removeTabAt(position); }
    @Override public void removeAllTabs() { wrapped.removeAllTabs(); }
    @Override public void selectTab(Tab tab) { wrapped.selectTab(tab); }
    @Override public Tab getSelectedTab() { return wrapped.getSelectedTab(); }
    @Override public Tab getTabAt(int index) { return wrapped.getTabAt(index); }
    @Override public int getTabCount() { return wrapped.getTabCount(); }
    @Override public int getHeight() { return wrapped.getHeight(); }
    @Override public void show() { wrapped.show(); }
    @Override public void hide() { wrapped.hide(); }
    @Override public boolean isShowing() { return wrapped.isShowing(); }
    @Override public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) { wrapped.addOnMenuVisibilityListener(listener); }
    @Override public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) { wrapped.removeOnMenuVisibilityListener(listener); }
}
