/*
 * Exposes the three usual view constructors, so layout inflation, styled creation and creation in
 * code all reach TextView unchanged.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that shows the size number in the scan headers (HeaderFileSize). The number text is
 * set by its owner; the view itself adds nothing to a TextView.
 */
public class FloatTextView extends TextView {
    public FloatTextView(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from XML.
     */
    public FloatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
