// Stand-in for the MIUI UI library's search action mode (miuix.view, obfuscated name m_2): the
// action mode an activity enters for searching, which shows a text field over the action bar.
// d() is that field, c(View) the view the search field animates from; b_2 is the callback type
// that asks the activity for this mode (see AppCompatActivity.startActionMode).
package miuix.view;

import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;

public interface m_2 {
    EditText d();

    void c(View anchor);

    interface b_2 extends ActionMode.Callback {
    }
}
