/*
 * Each setter forwards to the view only when the reference is non-null, so a null view makes the
 * call a no-op instead of throwing.
 */
package views;

import android.view.View;
import android.widget.TextView;

/**
 * View setters that do nothing when the view was not found in the layout.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
