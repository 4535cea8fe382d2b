/*
 * Extends RecyclerView so that, when a finger lifts or scrolling goes idle inside the region made
 * of items 0 through alignItemIndex, the list snaps either back to the top or forward to the end
 * of that region. updateAlignHeight measures the region lazily on a touch or scroll while item 0
 * is showing. Both onTouchEvent and the internal ScrollListener turn the current offset into a
 * snap distance for smoothScrollAlign. Idle-state snaps travel through the Handler, and isTouching
 * makes smoothScrollAlign drop snaps requested mid-gesture. The listener also reports progress
 * through the region as a fraction and forwards callbacks to the listener given to
 * setOnScrollListener.
 */
package com.miui.common;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AutoPasteRecyclerView extends RecyclerView {
    private static final int SMOOTHLY_SCROLL_HANDLE = 104;
    /**
     * Multiplier from snap distance to animation length in milliseconds, clamped to 400..1000: dy
     * 300 gives 450 ms, dy 100 gives 400, dy 800 gives 1000.
     */
    private float scrollFactor = 1.5f;
    private Context context;
    /**
     * True from ACTION_DOWN in onInterceptTouchEvent until up or cancel; while true,
     * smoothScrollAlign ignores every request.
     */
    private boolean isTouching = false;
    private boolean topDraggable = false;
    /**
     * Total height of items 0..alignItemIndex. Zero means not measured yet: updateAlignHeight
     * fills it only while it is zero, and no snap or percent is computed until then.
     */
    private int alignHeight;
    /**
     * The last snap distance accepted by smoothScrollAlign; a request equal to it is skipped.
     */
    private int lastScrollDistance;
    private int alignItemIndex;
    private int marginTopPixel;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Heights of the leading items in adapter order, used to turn the first visible position into
     * a scroll offset.
     */
    private ArrayList<Integer> itemHeightList = new ArrayList();
    private float firstY;
    private boolean heavySlideNoAnim;
    /**
     * When set, both touch hooks consume every event, so children get no touches and the user
     * cannot scroll.
     */
    private boolean touchBanned;
    /**
     * Screen Y at ACTION_DOWN, compared with the raw Y at release to tell an upward swipe from a
     * downward one when the release is slow.
     */
    private float downRawY;
    private int activePointerId;
    private VelocityTracker velocityTracker;
    /**
     * Caller's listener, stored by the setOnScrollListener override and called only from
     * internalScrollListener after its own work.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private ScrollListener internalScrollListener = new ScrollListener();
    private boolean atBottom;
    private ScrollPercentListener scrollPercentListener;

    /**
     * Runs deferred snaps; arg1 carries the dy for smoothScrollAlign. Built without an explicit
     * Looper, it uses the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SMOOTHLY_SCROLL_HANDLE) {
                smoothScrollAlign(msg.arg1);
            }
        }
    };

    private void init() {
        context = getContext();
        // Default region is items 0 and 1.
        alignItemIndex = 1;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setBackground(new ColorDrawable(Color.TRANSPARENT));
        touchBanned = false;
        addOnScrollListener(internalScrollListener);
    }

    /**
     * Measures only when the first visible position is 0, so child index i is adapter position i.
     * Example: alignItemIndex 1 and children of height 300 and 200 give the list [300, 200] and
     * alignHeight 500. With fewer children on screen, only those present are summed.
     */
    private void updateAlignHeight() {
        if (this.alignHeight != 0) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        int visiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (visiblePosition == 0) {
            itemHeightList.clear();
            alignHeight = 0;
            for (int i = 0; i < alignItemIndex + 1 && i < getChildCount(); i++) {
                int height = getChildAt(i).getHeight();
                itemHeightList.add(height);
                alignHeight += height;
            }
        }
    }

    public int getAlignHeight() {
        return alignHeight;
    }

    public float getFirstY() {
        return firstY;
    }

    public ArrayList<Integer> getItemHeightList() {
        return itemHeightList;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending snap messages so none runs after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchBanned) {
            return true;
        }
        if (getChildCount() == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        // Marks the gesture as started and measures the region before any drag moves the content.
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            isTouching = true;
            downRawY = ev.getRawY();
            firstY = ev.getY();
            activePointerId = ev.getPointerId(0);
            updateAlignHeight();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchBanned) {
            return true;
        }
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        // The layout manager must be a LinearLayoutManager; this cast fails otherwise.
        LinearLayoutManager linearManager = (LinearLayoutManager) getLayoutManager();
        int firstVisiblePosition = linearManager.findFirstVisibleItemPosition();
        // Unless topDraggable is set, a touch on the first item (Y within this view, offset by
        // marginTopPixel) is left unhandled.
        if (!topDraggable) {
            View firstChild = getChildAt(0);
            int childHeight = firstChild.getHeight();
            if (firstVisiblePosition == 0 && event.getY() >= marginTopPixel
                    && event.getY() <= firstChild.getTop() + childHeight + marginTopPixel) {
                // The gesture ends here for this view, so the touch flag is cleared.
                if (MotionEvent.ACTION_DOWN == event.getAction() || MotionEvent.ACTION_UP == event.getAction()
                        || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    isTouching = false;
                }
                return false;
            }
        }

        View firstChild = getChildAt(firstVisiblePosition);
        View lastChild = getChildAt(getChildCount() - 1);
        // At the very top, or with the last child flush with the bottom, there is nothing to snap,
        // so the gesture goes to default handling.
        if (firstVisiblePosition == 0 && firstChild != null && firstChild.getTop() == 0) {
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                isTouching = false;
            }
            return super.onTouchEvent(event);
        } else if (lastChild != null && lastChild.getBottom() == getHeight()) {
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                isTouching = false;
            }
            return super.onTouchEvent(event);
        }

        // The tracker is created on the first event that gets here and is fed every later one. It
        // is released at an up or cancel that falls through without snapping.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isTouching = false;
            final VelocityTracker velocityTracker = this.velocityTracker;
            // Units of 1000 give pixels per second, capped at maxFlingVelocity; a negative Y
            // velocity means the finger moved up.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            final float velocityY = velocityTracker.getYVelocity(activePointerId);
            int visibleItemPosition = linearManager.findFirstVisibleItemPosition();
            // 滚动的位置在alignItemIndex之上且alignHeight已设置时
            if (visibleItemPosition <= alignItemIndex && this.alignHeight != 0) {
                int totalHeight = 0;
                for (int i = 0; i < visibleItemPosition && i < itemHeightList.size(); i++) {
                    totalHeight -= itemHeightList.get(i); // 首个可见item之前所有item的高度和（取负）
                }
                // Example: list [300, 200], first visible position 1, child 0 top -50 give -300 -
                // 50 = -350, that is 350 px into a 500 px region.
                totalHeight += getChildAt(0).getTop(); // 滚动的距离
                int needAlignHeight = this.alignHeight;
                // 1、达到一定速度后，松手后直接顶出去(在分界线下方也能顶出去)，这时候不需要异步发送了
                if (velocityY > -1500 && velocityY < -minFlingVelocity) {
                    if (Math.abs(totalHeight) > needAlignHeight * 0.02f) {
                        smoothScrollAlign(needAlignHeight - Math.abs(totalHeight));
                    } else {
                        smoothScrollAlign(-Math.abs(totalHeight));
                    }
                    return true;
                }
                // 1、大力持续滑动，不检查是否顶出去，继续顶出去(在分界线下方也能顶出去)，这时候不需要异步发送了
                if (velocityY > -Integer.MAX_VALUE && velocityY < -1500 && !heavySlideNoAnim) {
                    smoothScrollAlign(needAlignHeight - Math.abs(totalHeight));
                    return true;
                }
                // 2、达到一定速度后，松手后直接回位(在分界线处回到顶部)，这时候不需要异步发送了
                if (velocityY < 1500 && velocityY > minFlingVelocity) {
                    // Going down, the 98% threshold is 490 px for a 500 px region: an offset of
                    // 495 snaps forward by 5, and an offset of 350 returns by -350.
                    if (Math.abs(totalHeight) > needAlignHeight * 0.98f) {
                        smoothScrollAlign(needAlignHeight - Math.abs(totalHeight));
                    } else {
                        smoothScrollAlign(-Math.abs(totalHeight));
                    }
                    return true;
                }
                // 2、大力持续下滑，不检查是否回到顶部，继续回到顶部，这时候不需要异步发送了
                if (velocityY < Integer.MAX_VALUE && velocityY > 1500 && !heavySlideNoAnim) {
                    smoothScrollAlign(-Math.abs(totalHeight));
                    return true;
                }
                // 3、小于一定距离回到顶部，大于一定距离顶出去，手指抬起时才进行操作，所以可以直接滚动，这时候不需要异步发送了
                if (Math.abs(velocityY) < minFlingVelocity) {
                    if (event.getRawY() < downRawY) { // 上滑
                        if (Math.abs(totalHeight) > needAlignHeight * 0.02f) {
                            smoothScrollAlign(needAlignHeight - Math.abs(totalHeight));
                        } else {
                            smoothScrollAlign(-Math.abs(totalHeight));
                        }
                    } else { // 下滑
                        if (Math.abs(totalHeight) > needAlignHeight * 0.98f) {
                            smoothScrollAlign(needAlignHeight - Math.abs(totalHeight));
                        } else {
                            smoothScrollAlign(-Math.abs(totalHeight));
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

        return super.onTouchEvent(event);
    }

    /**
     * A snap is a vertical smoothScrollBy of dy pixels. It is refused while a finger is down, when
     * dy is 0, and when dy repeats the previous accepted distance.
     */
    public void smoothScrollAlign(int dy) {
        if (isTouching) {
            return;
        }
        if (dy != 0 && dy != lastScrollDistance) {
            lastScrollDistance = dy;
            smoothScrollBy(0, dy, null, Math.min(1000, Math.max(400, (int) (Math.abs(dy) * scrollFactor))));
        }
    }

    /**
     * Bans touch, scrolls back to item 0 if the list is not already at the top, and unregisters
     * the internal listener, which stops percent reports, idle snaps and forwarding to
     * scrollListener.
     */
    public void stopAutoPaste() {
        setIsBanTouch(true);
        if (canScrollVertically(-1)) {
            smoothScrollToPosition(0);
        }
        removeOnScrollListener(internalScrollListener);
    }

    /**
     * A nonzero value stops updateAlignHeight from measuring; setting 0 lets it measure again.
     */
    public void setAlignHeight(int alignHeight) {
        this.alignHeight = alignHeight;
    }

    public void setAlignItemIndex(int alignItemIndex) {
        this.alignItemIndex = alignItemIndex;
    }

    public void setHeavySlideNoAnim(boolean heavySlideNoAnim) {
        this.heavySlideNoAnim = heavySlideNoAnim;
    }

    public void setIsBanTouch(boolean banTouch) {
        touchBanned = banTouch;
    }

    public void setItemHeightList(List<Integer> list) {
        itemHeightList.clear();
        itemHeightList.addAll(list);
    }

    public void setMarginTopPixel(int marginTopPixel) {
        this.marginTopPixel = marginTopPixel;
    }

    /**
     * Stores the listener instead of registering it, so it receives callbacks only through
     * internalScrollListener.
     */
    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnScrollPercentChangeListener(ScrollPercentListener listener) {
        scrollPercentListener = listener;
    }

    public void setTopDraggable(boolean topDraggable) {
        this.topDraggable = topDraggable;
    }

    public AutoPasteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Starts at -1 so the first computed percent always differs from it and is reported.
         */
        private float lastPercent = -1;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (getChildCount() < 1) {
                return;
            }
            View lastChild = getChildAt(getChildCount() - 1);
            LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearManager == null) {
                return;
            }
            // 滑到最末尾
            if (recyclerView.getChildCount() + linearManager.findFirstVisibleItemPosition() == linearManager.getItemCount()
                    && lastChild != null && lastChild.getBottom() == getHeight()) {
                atBottom = true;
            } else {
                atBottom = false;
            }
            updateAlignHeight();
            int visibleItemPosition = linearManager.findFirstVisibleItemPosition();
            // 滚动位置在alignItemIndex之上
            if (visibleItemPosition <= alignItemIndex && alignHeight != 0) {
                int totalHeight = 0;
                for (int i = 0; i < visibleItemPosition && i < itemHeightList.size(); i++) {
                    totalHeight -= itemHeightList.get(i);
                }
                totalHeight += getChildAt(0).getTop();
                // Rounded to two decimals: an offset of 350 in a 500 px region gives 0.70. Only a
                // change from lastPercent is reported.
                float percent = Math.round(Math.abs(totalHeight) * 1f / alignHeight * 100) / 100f;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    if (scrollPercentListener != null) {
                        scrollPercentListener.onPercentChanged(percent);
                    }
                }
            } else if (visibleItemPosition > alignItemIndex && lastPercent < 1) {
                lastPercent = 1;
                if (scrollPercentListener != null) {
                    scrollPercentListener.onPercentChanged(lastPercent);
                }
            }
            if (scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
            if (getChildCount() == 0) {
                return;
            }
            // Idle snaps go forward past half the region or at the bottom. Example: 500 px region
            // with an offset of 260 gives 260 > 250, so dy is 240. At rest at the top the offset
            // is 0, so the message carries 0 and smoothScrollAlign ignores it.
            if (state == SCROLL_STATE_IDLE) {
                LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearManager == null) {
                    return;
                }
                int visibleItemPosition = linearManager.findFirstVisibleItemPosition();
                if (visibleItemPosition <= alignItemIndex && alignHeight != 0) {
                    int totalHeight = 0;
                    for (int i = 0; i < visibleItemPosition && i < itemHeightList.size(); i++) {
                        totalHeight -= itemHeightList.get(i);
                    }
                    totalHeight += getChildAt(0).getTop();
                    int needAlignHeight = alignHeight;
                    Message message = handler.obtainMessage();
                    message.what = SMOOTHLY_SCROLL_HANDLE;
                    message.arg1 = needAlignHeight - Math.abs(totalHeight);
                    // 超过一半或已滑到末尾时顶出去，否则回到顶部
                    boolean shouldUp = Math.abs(totalHeight) > needAlignHeight * 0.5f;
                    if (shouldUp || atBottom) {
                        message.arg1 = needAlignHeight - Math.abs(totalHeight);
                    } else {
                        message.arg1 = -Math.abs(totalHeight);
                    }
                    // Posting, rather than calling directly, lets the snap run after the current
                    // scroll callback returns, ahead of other queued messages.
                    handler.sendMessageAtFrontOfQueue(message);
                }
            }
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(recyclerView, state);
            }
        }
    }

    public interface ScrollPercentListener {
        void onPercentChanged(float percent);
    }
}
