/*
 * Draws a spinner: a full background ring, with a 90-degree foreground arc that moves mSpeed
 * degrees each frame. Colors, speed and stroke width come from styled attributes, with resource
 * and constant defaults. The view measures itself square, and onSizeChanged derives the arc bounds
 * from that size, inset by the stroke width. onDraw schedules its own next frame after 32 ms, so
 * the animation keeps running for as long as the view is drawn.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.resources.AttrIds;
import com.miui.optimizecenter.R;

public class CircleLoadingView
        extends View {
    private static final int DEFAULT_BACKGROUND_COLOR = R.color.circle_loading_background;
    private static final int DEFAULT_FOREGROUND_COLOR = R.color.circle_loading_foreground;

    private static final int DEFAULT_SPEED = 10;
    private static final int DEFAULT_STROKE_WIDTH = 5;

    private RectF mArcBounds;
    private int mBackgroundColor;
    private Paint mPaint;
    private int mForegroundColor;
    private float mStartAngle;
    private float mStrokeWidth;
    private int mSize;
    private float mSpeed;

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    /**
     * Indexes 3, 2, 0 and 1 of AttrIds.CircleLoadingView hold the foreground color, background
     * color, speed and stroke width. Speed and stroke width are read with getInteger, then stored
     * as floats.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.CircleLoadingView);
        mForegroundColor = typedArray.getColor(3, ContextCompat.getColor(context, DEFAULT_FOREGROUND_COLOR));
        mBackgroundColor = typedArray.getColor(2, ContextCompat.getColor(context, DEFAULT_BACKGROUND_COLOR));
        mSpeed = (float) typedArray.getInteger(0, DEFAULT_SPEED);
        mStrokeWidth = (float) typedArray.getInteger(1, DEFAULT_STROKE_WIDTH);
        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mBackgroundColor);
        canvas.drawArc(mArcBounds, 0, 360, false, mPaint);
        mPaint.setColor(mForegroundColor);
        canvas.drawArc(mArcBounds, mStartAngle, 90, false, mPaint);
        // The modulo keeps the start angle in [0, 360). With speed 10, an angle of 350 becomes
        // (350 + 10) % 360 = 0.
        mStartAngle = (mStartAngle + mSpeed) % 360;

        // This gives about 31 frames a second. At the default speed of 10, one full turn takes 36
        // frames, about 1.15 s.
        postInvalidateDelayed(32);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side is used so the circle fits; a 200x120 measure becomes 120x120.
        mSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Insetting by the stroke width keeps the round-capped stroke inside the view; with size
        // 120 and stroke 5 the bounds run from 5 to 115. This rect uses mSize from onMeasure, and
        // onDraw needs it to exist before it can draw.
        mArcBounds = new RectF(mStrokeWidth, mStrokeWidth, mSize - mStrokeWidth, mSize - mStrokeWidth);
    }
}
