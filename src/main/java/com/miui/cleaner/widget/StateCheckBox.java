/*
 * A CheckBox subclass that only adds the State enum with its middle value; both constructors pass
 * straight to CheckBox and no state is stored here.
 */
package com.miui.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box with a third, partly checked state for groups whose children are only partly
 * checked.
 */
public class StateCheckBox extends CheckBox {

    public enum State {
        UNCHECKED,
        MIDDLE,
        CHECKED
    }

    public StateCheckBox(Context context) {
        super(context);
    }

    public StateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
