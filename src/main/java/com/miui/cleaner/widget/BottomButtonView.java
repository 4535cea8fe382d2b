/*
 * Holds two buttons from its inflated layout and registers this view as the click listener for
 * both, so a click on either button arrives at onClick.
 */
package com.miui.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.cleaner.R;

public class BottomButtonView extends LinearLayout implements View.OnClickListener {

    private Button firstButton, secondButton;

    public BottomButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The buttons exist only once inflation finishes, so the lookups and listener wiring
        // happen here rather than in the constructor.
        firstButton = findViewById(R.id.button1);
        secondButton = findViewById(R.id.button2);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    public void setOnButtonClickListener(BottomButtonListener listener) {

    }
    @Override
    public void onClick(View v) {

    }

    private static class BottomButtonListener {

    }
}
