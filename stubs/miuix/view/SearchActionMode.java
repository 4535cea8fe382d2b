// Stand-in for the MIUI UI library's search action mode (miuix.view.SearchActionMode): the action
// mode an activity enters for searching, which shows a text field over the action bar.
// getSearchInput() is that field, setAnchorView(View) the view the search field animates from;
// Callback is the callback type that asks the activity for this mode (see
// AppCompatActivity.startActionMode).
package miuix.view;

import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;

public interface SearchActionMode {
    EditText getSearchInput();

    void setAnchorView(View anchor);

    interface Callback extends ActionMode.Callback {
    }
}
