/*
 * Image view that is always square, taking its height from the width it is offered.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class GridImageView extends AppCompatImageView {
    public GridImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec and the superclass measure are both skipped, so the drawable's own size
        // never changes the result.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
