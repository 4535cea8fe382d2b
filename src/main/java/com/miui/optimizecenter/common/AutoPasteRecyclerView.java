/*
 * A RecyclerView that, after the user lets go or scrolling settles, snaps a top region of the list
 * fully open or fully scrolled past. The region is the first alignItemIndex + 1 items; their total
 * height is alignHeight and their individual heights are in itemHeightList, measured once from the
 * laid-out children or set by the caller. On touch release, onTouchEvent picks a direction from
 * the fling velocity and how far the region is scrolled. When scrolling goes idle,
 * AlignScrollListener posts a snap through the handler. During scrolling it reports the scrolled
 * fraction of the region to a ScrollPercentListener. touchInProgress keeps snaps from running
 * while a finger is down, and lastScrollOffset drops repeated identical snap requests.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AutoPasteRecyclerView extends RecyclerView {

    /**
     * Message code for a pending snap; arg1 carries the scroll distance handed to scrollToOffset.
     */
    private static final int WHAT_AUTO_ALIGN = 104;

    private VelocityTracker velocityTracker;
    private int activePointerId;              //当前活动的pointer的id
    private boolean heavySlideNoAnim;         //大幅度滑动时不执行对齐动画
    private int maxFlingVelocity;              //手指离开屏幕时的最大伸缩速度
    private int minFlingVelocity;              //手指离开屏幕时的最小伸缩速度

    private RecyclerView.OnScrollListener scrollListener;   //滚动监听
    private ScrollPercentListener scrollPercentListener;//滚动比例监听

    private int alignHeight;                 //滚动对齐项的高度
    private int alignItemIndex;                //滚动对齐项的索引(与布局item个数相关)
    private float firstY;                       //当前手指第一次点击的Y
    private float lastRawY;                     //手指按下时的原始Y
    private float scrollSpeedFactor = 1.5f;    //滑动速度因子
    private int marginTopPixel;               // top间距像素
    private boolean banTouch;                  //是否禁止触摸
    private boolean touchInProgress = false;   //触摸是否生效
    private boolean topDraggable = false;      //是否可以下拉

    private int lastScrollOffset;              //最后一次滑动距离
    private boolean atBottom;                  //标记是否滑动到底部
    /**
     * Heights of the region's items in adapter order, stored as Integer and cast back when read.
     */
    private ArrayList itemHeightList = new ArrayList();
    private Context context;

    /**
     * Registered in initView and removed by scrollToTop, which stops both snapping on idle and
     * percent reports.
     */
    private AlignScrollListener alignScrollListener = new AlignScrollListener();

    /**
     * Snap messages run on the looper of the thread that created the view; onDetachedFromWindow
     * clears any still queued.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_AUTO_ALIGN) {
                scrollToOffset(msg.arg1);
            }
        }
    };

    public AutoPasteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * With the default alignItemIndex of 1, the region is the first two items.
     */
    private void initView() {
        this.context = this.getContext();
        this.alignItemIndex = 1;
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        this.setBackground(new ColorDrawable(Color.TRANSPARENT));
        this.banTouch = false;
        addOnScrollListener(alignScrollListener);
    }

    /**
     * Measures only while alignHeight is still 0 and only when item 0 is the first visible item,
     * so child index i is adapter position i. Example: children of height 300 and 200 with
     * alignItemIndex 1 give itemHeightList [300, 200] and alignHeight 500. Fewer children than
     * needed just give a smaller sum.
     */
    private void measureAlignHeight() {
        if (alignHeight != 0)
            return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null)
            return;

        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();

        if (firstVisiblePos == 0) {
            itemHeightList.clear();
            alignHeight = 0;
            for (int i = 0; i < alignItemIndex + 1 && i < getChildCount(); i ++) {
                int height = getChildAt(i).getHeight();
                itemHeightList.add(height);
                alignHeight += getChildAt(i).getHeight();
            }
        }
    }

    /**
     * Skips requests while a finger is down, a zero distance, and a distance equal to the last one
     * accepted.
     */
    public void scrollToOffset(int scrollY) {
        if (touchInProgress)
            return;
        if (scrollY == 0 || scrollY == lastScrollOffset) {
            return;
        }
        lastScrollOffset = scrollY;
        // Duration is |scrollY| * 1.5 ms clamped to 400..1000: 200 px gives 300, raised to 400;
        // 500 px gives 750; 800 px gives 1200, capped at 1000.
        smoothScrollBy(0, scrollY, null, Math.min(1000, Math.max(400, (int) (Math.abs(scrollY)*scrollSpeedFactor))));
    }

    /**
     * Touch stays banned until setIsBanTouch(false), and the align listener is removed, so the
     * list can reach position 0 without snapping back.
     */
    public void scrollToTop() {
        setIsBanTouch(true);
        if (canScrollVertically(-1)) {
            smoothScrollToPosition(0);
        }
        removeOnScrollListener(alignScrollListener);
    }

    public int getAlignHeight() {
        return alignHeight;
    }

    public float getFirstY() {
        return firstY;
    }

    /**
     * Returns the internal list itself, so changes by the caller change the measurement used for
     * snapping.
     */
    public ArrayList<Integer> getItemHeightList() {
        return itemHeightList;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (banTouch) {
            return true;
        }
        if (getChildCount() == 0) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInProgress = true;
                lastRawY = event.getRawY();
                firstY = event.getY();
                activePointerId = event.getPointerId(0);
                measureAlignHeight();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (banTouch) {
            return true;
        }

        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();

        //let touches on the top header pass through
        if (!topDraggable) {
            View topHeaderView = getChildAt(0);
            int topHeaderViewH = topHeaderView.getHeight();

            // Y within this view, as the header's bounds are; marginTopPixel is an extra offset.
            if (firstVisibleItemPos == 0 && event.getY() >= marginTopPixel && event.getY() <= topHeaderView.getTop() + topHeaderViewH + marginTopPixel){
                // The gesture ends here for this view, so the touch flag is cleared.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchInProgress = false;
                }
                // false lets the touch go to views behind this one instead of scrolling the list.
                return false;
            }
        }

        // Only used below when firstVisibleItemPos is 0, where it is the first child.
        View firstChild = getChildAt(firstVisibleItemPos);

        //滑动到顶部处理
        if (firstVisibleItemPos == 0 && firstChild != null && firstChild.getTop() == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchInProgress = false;
                    break;
            }
            return super.onTouchEvent(event);
        }

        //滑动到底部处理
        View lastChild = getChildAt(getChildCount() - 1);
        // Same plain handling when the last child's bottom reaches this view's bottom.
        if (lastChild != null && lastChild.getBottom() == getHeight()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchInProgress = false;
                    break;
            }
            return super.onTouchEvent(event);
        }

        // Created lazily and released at the end of a release that does not snap.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchInProgress = false;
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Units of 1000 give pixels per second, capped at maxFlingVelocity; a negative Y
                // velocity means the finger moved up, scrolling the content forward.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float yVelocity = velocityTracker.getYVelocity(activePointerId);

                int firstPos = layoutManager.findFirstVisibleItemPosition();

                if (firstPos <= alignItemIndex && alignHeight != 0) {
                    // Offset is minus the heights of items above the first visible one plus the
                    // first child's top. Example: heights [300, 200], firstPos 1, child top -50
                    // give -350, so 350 of 500 px are scrolled.
                    int curScrollOffset = 0;
                    for (int i = 0; i < firstPos && i < itemHeightList.size(); i ++) {
                        curScrollOffset -= ((Integer) itemHeightList.get(i)).intValue();
                    }
                    curScrollOffset += getChildAt(0).getTop();
                    
                    int alignH = alignHeight;
                    //小幅度滑动
                    if (yVelocity > -1500 && yVelocity < -minFlingVelocity) {
                        if (Math.abs(curScrollOffset) > alignH * 0.02f) {
                            scrollToOffset(alignH - Math.abs(curScrollOffset));
                        }
                        else {
                            scrollToOffset(-Math.abs(curScrollOffset));
                        }
                        return true;
                    }
                    //大幅度滑动
                    else if (yVelocity > Integer.MIN_VALUE && yVelocity < -1500 && !heavySlideNoAnim) {
                        scrollToOffset(alignH - Math.abs(curScrollOffset));
                        return true;
                    }
                    //小幅度滑动
                    else if (yVelocity < 1500 && yVelocity > minFlingVelocity) {
                        if (Math.abs(curScrollOffset) > alignH * 0.98f) {
                            scrollToOffset(alignH - Math.abs(curScrollOffset));
                        }
                        else {
                            scrollToOffset(-Math.abs(curScrollOffset));
                        }
                        return true;
                    }
                    //大幅度滑动
                    else if (yVelocity < Integer.MAX_VALUE && yVelocity > 1500 && !heavySlideNoAnim) {
                        scrollToOffset(-Math.abs(curScrollOffset));
                        return true;
                    }
                    //处理极小幅度滑动
                    else if (Math.abs(yVelocity) < minFlingVelocity) {
                        if (event.getRawY() < lastRawY) {
                            if (Math.abs(curScrollOffset) > alignH * 0.02f) {
                                scrollToOffset(alignH - Math.abs(curScrollOffset));
                            }
                            else {
                                scrollToOffset(-Math.abs(curScrollOffset));
                            }
                        }
                        else {
                            if (Math.abs(curScrollOffset) > alignH * 0.98f) {
                                scrollToOffset(alignH - Math.abs(curScrollOffset));
                            }
                            else {
                                scrollToOffset(-Math.abs(curScrollOffset));
                            }
                        }
                        return true;
                    }
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.clear();
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
        }

        // Outside the region, or with no matching velocity case, the list scrolls and flings
        // normally.
        return super.onTouchEvent(event);
    }

    public void setAlignHeight(int alignHeight) {
        this.alignHeight = alignHeight;
    }

    public void setAlignItemIndex(int alignItemIndex) {
        this.alignItemIndex = alignItemIndex;
    }

    public void setHeavySlideNoAnim(boolean heavySlideNoAnim) {
        this.heavySlideNoAnim = heavySlideNoAnim;
    }

    public void setIsBanTouch(boolean isBanTouch) {
        this.banTouch = isBanTouch;
    }

    /**
     * Copies the values, so later changes to the caller's list have no effect here.
     */
    public void setItemHeightList(List<Integer> itemHeightList) {
        this.itemHeightList.clear();
        this.itemHeightList.addAll(itemHeightList);
    }

    public void setMarginTopPixel(int marginTopPixel) {
        this.marginTopPixel = marginTopPixel;
    }

    /**
     * Stores the listener instead of registering it, so AlignScrollListener can forward each
     * callback after doing its own work.
     */
    @Override
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnScrollPercentChangeListener(ScrollPercentListener listener) {
        this.scrollPercentListener = listener;
    }

    public void setTopDraggable(boolean topDraggable) {
        this.topDraggable = topDraggable;
    }

    /**
     * Drives snapping after scrolling settles and the scrolled-fraction reports while scrolling.
     */
    private class AlignScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Starts at -1 so the first fraction computed always differs and is reported.
         */
        private float lastPercent = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            if (getChildCount() == 0) {
                return;
            }

            // When scrolling settles inside the region, snaps forward if more than half is
            // scrolled or the list is at its bottom, else back to the top. Example: 350 of 500
            // gives +150, and 200 of 500 gives -200. Once the list rests at the top, the target is
            // 0, which scrollToOffset ignores, so a finished snap does not start another.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                int firstPos = layoutManager.findFirstVisibleItemPosition();

                if (firstPos <= alignItemIndex && alignHeight != 0) {
                    int curScrollOffset = 0;
                    for (int i = 0; i < firstPos && i < itemHeightList.size(); i ++) {
                        curScrollOffset -= ((Integer)itemHeightList.get(i)).intValue();
                    }
                    curScrollOffset += getChildAt(0).getTop();

                    int alignH = alignHeight;

                    Message msg = handler.obtainMessage();
                    msg.what = WHAT_AUTO_ALIGN;

                    if (Math.abs(curScrollOffset) > alignH * 0.5f || atBottom) {
                        msg.arg1 = alignH - Math.abs(curScrollOffset);
                    }
                    else {
                        msg.arg1 = - Math.abs(curScrollOffset);
                    }
                    // Sent to the front of the queue, so the snap runs before other pending
                    // messages.
                    handler.sendMessageAtFrontOfQueue(msg);
                }
            }
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(recyclerView, scrollState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (getChildCount() < 1) {
                return;
            }

            View lastChild = getChildAt(getChildCount() - 1);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (layoutManager == null) {
                return;
            }

            int childCount = recyclerView.getChildCount();
            int firstPos = layoutManager.findFirstVisibleItemPosition();

            //判断是否滑动到底部
            if ((childCount + firstPos == layoutManager.getItemCount()) && lastChild != null && (lastChild.getBottom() == getHeight())) {
                //到达底部
                atBottom = true;
            }
            else {
                atBottom = false;
            }

            //计算滑动比例
            measureAlignHeight();

            if (firstPos <= alignItemIndex && alignHeight != 0) {
                int curScrollOffset = 0;
                for (int i = 0; i < firstPos && i < itemHeightList.size(); i ++) {
                    curScrollOffset -= ((Integer) itemHeightList.get(i)).intValue();
                }
                curScrollOffset += getChildAt(0).getTop();

                //使用四舍五入算法,解决float计算精度丢失问题（只处理了正数的四舍五入）
                float scrollPercent = Math.round(Math.abs(curScrollOffset) * 1.0f / alignHeight * 100) / 100f;

                // Reports only changes, so small scrolls that round to the same fraction send
                // nothing.
                if (scrollPercent != lastPercent) {
                    lastPercent = scrollPercent;
                    if (scrollPercentListener != null) {
                        scrollPercentListener.onPercentChanged(scrollPercent);
                    }
                }
            }
            else if (firstPos > alignItemIndex && lastPercent < 1){
                lastPercent = 1;
                if (scrollPercentListener != null) {
                    scrollPercentListener.onPercentChanged(lastPercent);
                }
            }

            if (scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    /**
     * Receives the fraction of alignHeight scrolled, rounded to hundredths.
     */
    public interface ScrollPercentListener {
        void onPercentChanged(float scrollPercent);
    }
}
