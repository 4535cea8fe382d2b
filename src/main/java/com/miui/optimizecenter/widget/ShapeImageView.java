/*
 * Shows an image clipped to a rounded rectangle over a black fill. The corner radius comes from a
 * dimension attribute. On each draw, the clip path is rebuilt from the current width and height
 * before the image is painted.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.resources.AttrIds;

public class ShapeImageView extends AppCompatImageView {
    private String mTag = "ShapeImageView";
    private Paint mPaint;
    private int mRadius;
    private Path mClipPath;
    private RectF mRect;

    public ShapeImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.ShapeImageView);
        // This is index 2 of AttrIds.ShapeImageView. The dimension is cut to whole pixels and
        // defaults to 0, which gives square corners.
        mRadius = (int) ta.getDimension(2, 0);
        ta.recycle();

        initDrawing();
    }

    private void initDrawing() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mClipPath = new Path();
        mRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inside the clip, the black fill is drawn first, so transparent parts of the image show
        // black. The superclass then draws the image through the same clip.
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        canvas.drawRect(mRect, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
    }
}
