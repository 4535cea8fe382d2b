// Stand-in for the MIUI UI library's search action mode (the implementation behind
// miuix.view.SearchActionMode): while it runs, a text field takes the action bar's place (or sits
// at the top of the content when there is no action bar) and the anchor view given by
// setAnchorView(View) is hidden; finish() puts both back and tells the callback.
package miuix.appcompat.app;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

class SearchActionMode extends ActionMode implements miuix.view.SearchActionMode {
    private final AppCompatActivity activity;
    private final ActionMode.Callback callback;
    private final EditText searchField;
    private final Menu menu;
    private View anchor;
    private CharSequence title;
    private CharSequence subtitle;
    private View customView;
    private boolean finished;
    private View previousCustomView;
    private int previousDisplayOptions;

    SearchActionMode(AppCompatActivity activity, ActionMode.Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.searchField = new EditText(activity);
        this.searchField.setSingleLine(true);
        // The menu comes from a PopupMenu that is never shown, so the items the callback adds in
        // onCreateActionMode never appear, unlike a framework action mode, which shows its menu in
        // the bar.
        this.menu = new PopupMenu(activity, searchField).getMenu();
    }

    /** Asks the callback to create the mode, then shows the search field; false if refused. */
    boolean start() {
        if (!callback.onCreateActionMode(this, menu)) {
            return false;
        }
        androidx.appcompat.app.ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            previousCustomView = bar.getCustomView();
            previousDisplayOptions = bar.getDisplayOptions();
            bar.setCustomView(searchField, new androidx.appcompat.app.ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        } else {
            activity.addContentView(searchField, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        if (anchor != null) {
            anchor.setVisibility(View.INVISIBLE);
        }
        callback.onPrepareActionMode(this, menu);
        searchField.requestFocus();
        return true;
    }

    @Override
    public EditText getSearchInput() {
        return searchField;
    }

    @Override
    public void setAnchorView(View anchorView) {
        anchor = anchorView;
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        androidx.appcompat.app.ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setCustomView(previousCustomView);
            bar.setDisplayOptions(previousDisplayOptions);
        } else if (searchField.getParent() instanceof ViewGroup) {
            ((ViewGroup) searchField.getParent()).removeView(searchField);
        }
        if (anchor != null) {
            anchor.setVisibility(View.VISIBLE);
        }
        activity.onSearchModeFinished(this);
        callback.onDestroyActionMode(this);
    }

    /**
     * Title, subtitle and custom view are only kept for the getters, and nothing displays them,
     * while a framework action mode shows them in its bar.
     */
    @Override public void setTitle(CharSequence title) { this.title = title; }
    @Override public void setTitle(int resId) { this.title = activity.getText(resId); }
    @Override public void setSubtitle(CharSequence subtitle) { this.subtitle = subtitle; }
    @Override public void setSubtitle(int resId) { this.subtitle = activity.getText(resId); }
    @Override public void setCustomView(View view) { this.customView = view; }
    @Override public void invalidate() { callback.onPrepareActionMode(this, menu); }
    @Override public Menu getMenu() { return menu; }
    @Override public CharSequence getTitle() { return title; }
    @Override public CharSequence getSubtitle() { return subtitle; }
    @Override public View getCustomView() { return customView; }
    @Override public MenuInflater getMenuInflater() { return activity.getMenuInflater(); }
}
