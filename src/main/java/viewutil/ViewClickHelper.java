/*
 * These are null-guarded helpers for row views. A click listener or a holder tag is attached only
 * when the view reference is non-null; otherwise the call does nothing.
 */
package viewutil;

import android.view.View;

/**
 * Wiring for list rows whose clicks go to one listener that finds the row's holder in the view
 * tag.
 */
public final class ViewClickHelper {

    private ViewClickHelper() {
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setViewHolderTag(View view, Object holder) {
        if (view != null) {
            view.setTag(holder);
        }
    }
}
