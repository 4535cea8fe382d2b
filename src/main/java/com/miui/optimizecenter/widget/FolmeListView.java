/*
 * ListView that passes every touch event to TouchAnimHelper.applyTouch before normal dispatch. Its
 * constructors only forward to ListView.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.miui.optimizecenter.anim.TouchAnimHelper;

public class FolmeListView extends ListView {
    public FolmeListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Running before super lets the helper see each event even when the list consumes it. The
        // dispatch result is returned unchanged.
        TouchAnimHelper.applyTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    public FolmeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolmeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
