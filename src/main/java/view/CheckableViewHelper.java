/*
 * Keeps a check box's shown state apart from its click handling. setChecked paints the state
 * silently, and bind routes taps to one click listener that changes the model. The row is then
 * rebound, and setChecked shows the new state. enableTouchFeedback adds the theme's pressed
 * highlight to such clickable areas.
 */
package view;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Binds a row's check box: the state is set without reporting it back, and a tap on the box or on
 * the given extra area (for example the size text beside it) reports one toggle.
 */
public final class CheckableViewHelper {

    private CheckableViewHelper() {
    }

    /** Shows the state without firing the box's own listener or click. */
    public static void setChecked(CompoundButton box, boolean checked) {
        // Clearing the listener first keeps a recycled row's old listener from hearing about the
        // state being bound. After this call the box has no change listener at all.
        box.setOnCheckedChangeListener(null);
        box.setChecked(checked);
    }

    /**
     * The box keeps the state it is given by setChecked; a tap on it or on the extra area calls
     * onToggle once, which is expected to change the model and rebind.
     */
    public static void bind(CompoundButton box, View extraArea, View.OnClickListener onToggle) {
        // CompoundButton flips itself before it calls its click listener, so the rebind inside
        // onToggle is what puts the box back in line with the model.
        box.setOnClickListener(onToggle);
        if (extraArea != null) {
            extraArea.setOnClickListener(onToggle);
        }
    }

    /**
     * A row with its own check box: the box stays as its layout makes it, so where it is clickable
     * a tap on it checks it (and reaches its own listener) while a tap elsewhere reaches the row.
     * A row that toggles as a whole makes its box non-clickable in its layout.
     */
    public static void bind(View row, CompoundButton box) {
    }

    /** Gives a clickable view the theme's pressed feedback, drawn over its content. */
    public static void enableTouchFeedback(View view) {
        // Skipped for null and for a view that already has a foreground, so a custom foreground is
        // never replaced and a second call does nothing.
        if (view == null || view.getForeground() != null) {
            return;
        }
        android.util.TypedValue value = new android.util.TypedValue();
        // Resolving through the theme gives the pressed drawable of the current theme. A zero
        // resourceId, as for a plain colour value, leaves the view unchanged.
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                && value.resourceId != 0) {
            view.setForeground(view.getContext().getDrawable(value.resourceId));
        }
    }
}
