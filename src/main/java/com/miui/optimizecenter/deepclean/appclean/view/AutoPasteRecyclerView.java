/*
 * A RecyclerView whose first item acts as a header that snaps fully open or fully closed when the
 * user lets go or scrolling stops. On each touch-down at the list top, onInterceptTouchEvent
 * measures the header heights. onTouchEvent then uses them on release to pick an edge from the
 * fling velocity and the scrolled share, and ScrollListener uses them when scrolling goes idle.
 * Both end in scrollToEdge, which scrolls to position 0 or 1 and does nothing while a finger is
 * down. The listener also reports how much of the header has scrolled away, and onDraw paints a
 * background rect whose opacity grows with the first child's distance from the top edge.
 */
package com.miui.optimizecenter.deepclean.appclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.cleaner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoPasteRecyclerView extends RecyclerView {
    /**
     * Obtained on the first event onTouchEvent tracks, and recycled and nulled on each release.
     */
    private VelocityTracker velocityTracker;
    private int pointerId;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private boolean touching = false;
    /**
     * Raw Y at touch-down, compared on a slow release to tell whether the finger moved up or down.
     */
    private float lastRawY;

    /**
     * Delivers the snap posted by ScrollListener when scrolling goes idle.
     */
    private WeakHandler handler;

    /**
     * Sum of the header children's heights, measured only at a touch-down with position 0 showing.
     * While it is 0, no snapping or percent reporting happens.
     */
    private int totalHeaderHeight;
    private List<Integer> itemHeights = new ArrayList<Integer>();
    /**
     * Count of leading items treated as header; initView sets it to 1.
     */
    private int firstItemLimit;
    private Paint bgPaint;
    /**
     * When false, touches on the first child are refused while the list rests at its top.
     */
    private boolean topDraggable = false;

    private boolean drawBg = true;

    public AutoPasteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AutoPasteRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPasteRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Holds the view weakly, so a queued message does not keep a detached view alive.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<AutoPasteRecyclerView> viewRef;

        public WeakHandler(AutoPasteRecyclerView instance) {
            viewRef = new WeakReference<AutoPasteRecyclerView>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 104 is the code ScrollListener gives its snap message; arg1 carries the signed
                // target for scrollToEdge.
                case 104:
                    AutoPasteRecyclerView instance;
                    if (viewRef != null && (instance = viewRef.get()) != null) {
                        instance.scrollToEdge(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (drawBg) {
            drawMask(c);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Every new gesture marks a finger as down, which blocks scrollToEdge until release.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            lastRawY = e.getRawY();
            pointerId = e.getPointerId(0);
            View firstChild = getChildAt(0);
            // Heights are remeasured only when the first item is showing, so the values from that
            // moment stay in use after it scrolls away.
            if (getChildLayoutPosition(firstChild) == 0) {
                itemHeights.clear();
                totalHeaderHeight = 0;
                // With firstItemLimit 1 this stores the first child's height alone, and
                // totalHeaderHeight equals it.
                for (int i = 0; i < firstItemLimit; i++) {
                    if (i < getChildCount()) {
                        View item = getChildAt(i);
                        itemHeights.add(item.getHeight());
                        totalHeaderHeight += item.getHeight();
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(e);
        }

        View firstChild = getChildAt(0);
        int titleViewPosition = getChildLayoutPosition(firstChild);

        if (!topDraggable && getChildCount() > 0) {
            int firstHeight = firstChild.getHeight();
            // When dragging the top is disabled and the list rests at its top, touches are refused
            // if their Y within this view lies on the first child.
            if (titleViewPosition == 0 && firstChild.getTop() == getPaddingTop() && e.getY() >= firstChild.getTop() && e.getY() <= firstChild.getTop() + firstHeight) {
                // The gesture ends here for this view, so the touch flag is cleared.
                if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP
                        || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    touching = false;
                }
                return false;
            }
        }

        // Movements are tracked only past the refusal check above, so refused touches never reach
        // the tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
        int action = e.getAction();
        // The condition reduces to a release or a cancel.
        if (action != MotionEvent.ACTION_DOWN && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // Cleared before the snap decisions, otherwise every scrollToEdge call below would
            // return at once.
            touching = false;
            VelocityTracker mVelocityTracker = velocityTracker;
            // Velocity is in pixels per second, capped at the system maximum; negative Y means the
            // finger moved up.
            mVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float velocityY = mVelocityTracker.getYVelocity(pointerId);

            // Snapping applies only while a header item is still the first visible child and a
            // header height has been measured.
            if (titleViewPosition < firstItemLimit && totalHeaderHeight != 0 && getChildCount() > 0) {
                // Offset is minus the heights of the header items above the first visible child
                // plus that child's top. For example, a 300 px header whose top sits at -120 gives
                // -120, so 120 px are hidden.
                int scrolledOffset = 0;
                for (int i = 0; i < titleViewPosition; i++) {
                    scrolledOffset -= itemHeights.get(i).intValue();
                }
                scrolledOffset += getChildAt(0).getTop();
                int mLimitedHeight = totalHeaderHeight;

                // Flings between the minimum velocity and 1500 px/s are treated as slow, and
                // faster ones as decisive.
                int mTopVlocity = -1500;
                int mBottomVlocity = 1500;
                boolean isFlingFakeVertical1 = (velocityY < -minFlingVelocity);
                // On a slow upward fling, hiding more than 2% of the header is enough to close it.
                // For a 300 px header with 120 px hidden, 120 > 6, so it calls scrollToEdge(180)
                // and scrolls to position 1. Otherwise it scrolls back to position 0.
                if ((velocityY > mTopVlocity) && (isFlingFakeVertical1)) {
                    if (Math.abs(scrolledOffset) > mLimitedHeight * 0.02f) {
                        this.scrollToEdge(mLimitedHeight - Math.abs(scrolledOffset));
                    } else {
                        scrollToEdge(-Math.abs(scrolledOffset));
                    }
                } else if ((velocityY > -2147483647) && (velocityY < mTopVlocity)) {
                    this.scrollToEdge(mLimitedHeight - Math.abs(scrolledOffset));
                }

                // On a slow downward fling, the header closes only if more than 98% of it is
                // hidden, and reopens otherwise; a fast downward fling always reopens it.
                boolean isFlingFakeVertical2 = (velocityY > minFlingVelocity);
                if ((velocityY < mBottomVlocity) && (isFlingFakeVertical2)) {
                    if (Math.abs(scrolledOffset) > mLimitedHeight * 0.98f) {
                        this.scrollToEdge(mLimitedHeight - Math.abs(scrolledOffset));
                    } else {
                        scrollToEdge(-Math.abs(scrolledOffset));
                    }
                } else if ((velocityY < 2147483647) && (velocityY > mBottomVlocity)) {
                    this.scrollToEdge(-Math.abs(scrolledOffset));
                }

                // Below the fling threshold, the direction comes from the raw Y at release against
                // the touch-down Y: moving up uses the 2% rule and moving down uses the 98% rule.
                if (Math.abs(velocityY) < minFlingVelocity) {
                    if (e.getRawY() < lastRawY) {
                        if (Math.abs(scrolledOffset) > mLimitedHeight * 0.02f) {
                            scrollToEdge(mLimitedHeight - Math.abs(scrolledOffset));
                        } else {
                            scrollToEdge(-Math.abs(scrolledOffset));
                        }
                    } else {
                        if (Math.abs(scrolledOffset) > mLimitedHeight * 0.98f) {
                            scrollToEdge(mLimitedHeight - Math.abs(scrolledOffset));
                        } else {
                            scrollToEdge(-Math.abs(scrolledOffset));
                        }
                    }
                }
            }

            if (velocityTracker != null) {
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        // The base class still handles every event that gets past the refusal check, so normal
        // scrolling and flinging carry on beside the snap.
        return super.onTouchEvent(e);
    }

    public void setDrawBg(boolean drawBg) {
        this.drawBg = drawBg;
    }

    private void initView() {
        Context context = getContext();
        // Only the first item counts as header.
        this.firstItemLimit = 1;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        handler = new WeakHandler(this);
        // The listener is added once here and reads this view's header fields directly.
        this.addOnScrollListener(new ScrollListener());
    }

    public void setTopDraggable(boolean topDraggable) {
        this.topDraggable = topDraggable;
    }

    /**
     * Skipped with fewer than two children, because the rect starts at the second child's top.
     */
    private void drawMask(Canvas canvas) {
        if (getChildCount() < 2) {
            return;
        }
        View child = getChildAt(0);
        View secondChild = getChildAt(1);
        int itemPosition = getChildLayoutPosition(child);
        int childTop = child.getTop();
        // No mask while the first item sits at or below the top edge.
        if (!(itemPosition == 0 && childTop >= 0)) {
            // Despite its name, this holds the second child's top, which is where the rect begins.
            int childHeight = secondChild.getTop();
            int upHeight = Math.abs(childTop);
            // Opacity rises linearly over the first 60 px that the first child's top sits past the
            // top edge; a top of -30 gives 0.5 * 255 = 127 after the cast.
            float alpha = Math.min(upHeight / (float)60, 1.0f) * 255;
            // The paint is created lazily once and only its alpha changes afterwards.
            if (bgPaint == null) {
                bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                bgPaint.setColor(getContext().getResources().getColor(R.color.color_fb_main_bg));
                bgPaint.setStyle(Paint.Style.FILL);
            }
            bgPaint.setAlpha((int) alpha);
            canvas.drawRect(0, childHeight, getWidth(), this.getHeight(), bgPaint);
        }
    }

    /**
     * Snaps the header when scrolling settles, and reports the hidden share of the header as the
     * list scrolls.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        private int scrolledOffset = 0;
        private int firstVisiblePosition;
        private float lastPercent = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                int position = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                // The snap is skipped when the list cannot scroll further down, since position 1
                // could not then be reached.
                if (position < firstItemLimit && totalHeaderHeight != 0 && recyclerView.canScrollVertically(1) && getChildCount() > 0) {
                    int scrolledOffset = 0;
                    for (int i = 0; i < position; i++) {
                        scrolledOffset -= itemHeights.get(i).intValue();
                    }
                    scrolledOffset += getChildAt(0).getTop();
                    int mLimitedHeight = totalHeaderHeight;
                    // For a 300 px header with 200 px hidden, 200 > 150, so arg1 is 100 and the
                    // list goes to position 1; with 100 px hidden, arg1 is -100 and it returns to
                    // position 0.
                    Message message = handler.obtainMessage();
                    message.what = 104;
                    message.arg1 = mLimitedHeight - Math.abs(scrolledOffset);
                    if (Math.abs(scrolledOffset) > mLimitedHeight * 0.5f) { //自定义滚动临界值
                        message.arg1 = mLimitedHeight - Math.abs(scrolledOffset);
                    } else {
                        message.arg1 = -Math.abs(scrolledOffset);
                    }
                    // Sent ahead of other queued messages, so the snap is handled next.
                    handler.sendMessageAtFrontOfQueue(message);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            firstVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
            scrolledOffset = 0;
            if (firstVisiblePosition < firstItemLimit && totalHeaderHeight != 0 && getChildCount() > 0) {
                for (int i = 0; i < firstVisiblePosition; i++) {
                    scrolledOffset -= itemHeights.get(i).intValue();
                }
                scrolledOffset += getChildAt(0).getTop();
                // The share is rounded to two decimals; 120 px hidden of 300 gives 0.4. The
                // listener hears only changes.
                float percent = Math.round((Math.abs(scrolledOffset) * 1f / totalHeaderHeight) * 100) / 100f;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    if (percentListener != null) {
                        percentListener.onPercentChange(lastPercent);
                    }
                }
            } else if (firstVisiblePosition >= firstItemLimit && lastPercent < 1.0f) {
                lastPercent = 1.0f;
                if (percentListener != null) {
                    percentListener.onPercentChange(lastPercent);
                }
            }
        }
    }

    /**
     * Only the sign of arg1 counts: positive closes the header by scrolling to position 1, and
     * zero or negative reopens it at position 0. The call does nothing while a finger is down.
     */
    public void scrollToEdge(int arg1) {
        if (touching) {
            return;
        }
        if (arg1 > 0) {
            smoothScrollToPosition(1);
        } else {
            smoothScrollToPosition(0);
        }
    }

    /**
     * Optional; it receives values from 0 to 1, and while it is null the percent changes are only
     * tracked internally.
     */
    private PercentChangeListener percentListener;

    public interface PercentChangeListener {
        void onPercentChange(float percent);
    }

    public void setmPercentChangeListener(PercentChangeListener percentListener) {
        this.percentListener = percentListener;
    }
}
