/*
 * Builds and shows a platform AlertDialog list; a click maps the row index through a parallel
 * actions array.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A list of actions under a title. Picking row i reports its position and actions[i].
 */
public final class ChoiceDialog {

    public interface ChoiceListener {
        void onChoice(int which, int action);
    }

    private ChoiceDialog() {
    }

    public static AlertDialog show(Activity activity, CharSequence title, String[] labels,
            final int[] actions, final ChoiceListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels, (d, which) -> {
                    if (listener != null) {
                        // actions must be at least as long as labels, or a click past its end
                        // throws. For example, a tap on row 1 with actions {7, 9} reports (1, 9).
                        listener.onChoice(which, actions[which]);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
