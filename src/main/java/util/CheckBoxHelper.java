/*
 * Widens a check box's touch target to the full height of its row by putting a TouchDelegate on
 * the row once the row has been laid out.
 */
package util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a row's check box take taps over the row's height beside it, so a small box is easy to hit.
 */
public final class CheckBoxHelper {
    private CheckBoxHelper() {
    }

    /** After the row is laid out, the box's touch area spans the full height of the row at its side. */
    public static void expandTouchArea(final View checkBox, final ViewGroup row) {
        if (checkBox == null || row == null) {
            return;
        }
        // Posted so it runs after layout; before layout, getHitRect and getHeight would give zero
        // sizes.
        row.post(new Runnable() {
            @Override
            public void run() {
                Rect area = new Rect();
                checkBox.getHitRect(area);
                // Only the vertical span changes. The rectangle keeps the box's own left and right
                // edges, so a tap beside the box but outside that width still reaches the row.
                area.top = 0;
                area.bottom = row.getHeight();
                row.setTouchDelegate(new TouchDelegate(area, checkBox));
            }
        });
    }
}
