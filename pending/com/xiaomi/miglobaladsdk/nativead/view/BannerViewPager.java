/*
 * Displays a list of item Views as a swipeable pager that can advance itself on a timer and can
 * present the list as a long repeating strip. setItems copies the list, builds a LoopPagerAdapter
 * whose page count and index mapping depend on infiniteLoop, applies side margins and positions
 * the pager. Each page is one of the shared item Views, re-parented into the container when
 * instantiated and given a touch listener for clicks. A main-thread Handler drives auto-advance by
 * re-posting message 4097 every loopTime ms, and touches, window visibility and detaching stop or
 * restart that chain. An indicator View set before setItems adds height in onMeasure and, when it
 * is a CircleIndicator, is bound to the item count.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.R;
import com.xiaomi.miglobaladsdk.internal.config.ConfigManager;
import com.xiaomi.miglobaladsdk.internal.banner.ItemClickListener;
import com.xiaomi.miglobaladsdk.internal.banner.ScrollHelper;
import com.xiaomi.miglobaladsdk.internal.adapter.PagerAdapter;
import com.xiaomi.miglobaladsdk.internal.adapter.ViewPager;
import com.xiaomi.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerViewPager extends ViewPager {
    /**
     * Position last advanced to by the auto-loop handler; in repeating mode it is an adapter
     * position, otherwise a real index in 0..itemCount-1.
     */
    private int currentPosition = 0;
    /**
     * Copy of the list passed to setItems; each element must be a View because the adapter casts
     * it, and click callbacks look items up here by real index.
     */
    private List<Object> items = new ArrayList<>();

    private LoopPagerAdapter pagerAdapter;

    private boolean attached = true;

    private boolean autoLoop;//是否开启轮播
    private boolean infiniteLoop;//是否开启无限轮播
    /**
     * Size of the last non-empty list passed to setItems; it stays 0 until then, which makes the
     * non-repeating tick skip advancing.
     */
    private int itemCount;
    /**
     * Delay in ms between auto-advance ticks, default 2000 from the layout attribute.
     */
    private long loopTime;
    /**
     * Page-switch duration handed to ScrollHelper.attach in the constructor, default 600.
     */
    private int switchTime;

    /**
     * Scratch maximum used within one onMeasure pass and reset to 0 at its end.
     */
    private int maxChildHeight = 0;
    private View indicatorView;

    public BannerViewPager(Context context) {
        this(context, null);

    }

    //无限轮播开始时的位置
    private int getStartPosition() {
        // Starts in the middle of the repeated range at a multiple of the item count, so the first
        // page maps to real index 0: for 3 items, 3*5000/2 = 7500 and 7500 % 3 = 0. An empty list
        // or non-repeating mode gives 0.
        if (infiniteLoop) {
            if (items.size() == 0) {
                return 0;
            }
            int startPosition = items.size() * 5000 / 2;
            if (startPosition % (items.size()) == 0) {
                return startPosition;
            } else {
                while (startPosition % (items.size()) != 0) {
                    startPosition++;
                }
            }
            return startPosition;
        }
        return 0;
    }

    public void stopAutoLoop() {
        if (autoLoop) {
            MLog.d("BannerViewPager", "stopAnim: 4097");
            // Cancelling the pending tick breaks the self-re-posting chain; with autoLoop false
            // nothing is ever posted.
            handler.removeMessages(4097);
        }
    }

    public void startAutoLoop() {
        if (autoLoop) {
            MLog.d("BannerViewPager", "startAnim: 4097");
            // Removing first keeps at most one tick queued, so repeated calls from touch releases
            // or visibility changes restart the delay instead of stacking ticks that would speed
            // up the rotation.
            handler.removeMessages(4097);
            handler.sendEmptyMessageDelayed(4097, loopTime);
        }
    }

    /**
     * Bound to the main looper so ticks run on the UI thread where the pager is moved; each
     * handled tick posts the next one.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4097://开启轮播
                    // Non-repeating mode steps the real index and wraps, e.g. with 3 items 2
                    // becomes 0. Because the constructor turns infiniteLoop on with autoLoop, this
                    // branch runs only after setInfiniteLoop(false).
                    if (autoLoop && !infiniteLoop) {
                        if (itemCount > 0) {
                            currentPosition = ++currentPosition % itemCount;
                            scrollToPosition(currentPosition);
                        }
                        handler.sendEmptyMessageDelayed(4097, loopTime);
                    } else {
                        if (autoLoop) {
                            // Repeating mode resyncs from getRealPosition so a manual swipe is
                            // honoured, then advances one page; reaching adapter page 14999 for 3
                            // items (count 15000) jumps back to 0 without animation.
                            currentPosition = getRealPosition();
                            currentPosition++;
                            if (currentPosition == itemCount * 5000 - 1) {
                                currentPosition = 0;
                                BannerViewPager.this.setCurrentItem(currentPosition, false);
                            } else {
                                scrollToPosition(currentPosition);
                            }
                            handler.sendEmptyMessageDelayed(4097, loopTime);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
        // Drops all pending ticks so none fire after the children are detached.
        handler.removeCallbacksAndMessages(null);
    }

    private long touchDownTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses auto-advance while a finger is down and resumes on release or cancel, so the
        // pager does not move under a drag; the event is still passed on unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按住事件发生后执行代码的区域
                stopAutoLoop();
                break;
            case MotionEvent.ACTION_UP://抬起事件发生后执行代码的区域
            case MotionEvent.ACTION_CANCEL://焦点超出边界执行
                startAutoLoop();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapter() != null) {
            try {
                // Writes the current attached flag into the superclass field Mmdmdssmmdd by
                // reflection, then re-scrolls to getRealPosition; any exception is only printed,
                // and the scroll step is skipped with it.
                Field field = ViewPager.class.getDeclaredField("Mmdmdssmmdd");
                field.setAccessible(true);
                field.set(this, attached);
                int realPosition = getRealPosition();
                scrollToPosition(realPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Read by the next onAttachedToWindow.
        attached = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //取所有子View的最大高度，有指示器时再加上指示器的高度
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured with the incoming specs to learn its natural height.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int h = child.getMeasuredHeight();
            if (h > maxChildHeight) {
                maxChildHeight = h;
            }
        }
        // The height spec is AT_MOST, capping the pager at the tallest page plus
        // R.dimen.view_dimen_22 when an indicator exists; e.g. pages of 180 and 200 px give a 200
        // px cap without one.
        if (indicatorView != null) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (maxChildHeight + getContext().getResources().getDimension(R.dimen.view_dimen_22)), MeasureSpec.AT_MOST);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.AT_MOST);
        }
        // Reset so a later pass with shorter pages can shrink the pager rather than keep an old
        // maximum.
        maxChildHeight = 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (autoLoop) {
            if (visibility == View.VISIBLE) {
                startAutoLoop();
            } else {
                stopAutoLoop();
            }
        }
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获得属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager);
        // Defaults when the attributes are absent: autoLoop off, 2000 ms between ticks, 600 ms
        // switch.
        autoLoop = a.getBoolean(R.styleable.BannerViewPager_banner_isAutoLoop, false);
        loopTime = a.getInteger(R.styleable.BannerViewPager_banner_loop_time, 2000);
        switchTime = a.getInteger(R.styleable.BannerViewPager_banner_switch_time, 600);

        // Auto-advance implies the repeating strip, so ticks can keep moving forward.
        if (autoLoop) {
            infiniteLoop = true;
        }
        // Recycled once all values are read; the TypedArray must not be used after this.
        a.recycle();
        ScrollHelper.attach(getContext(), this, switchTime);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        // Read by getCount, instantiateItem, getStartPosition and the handler, so set it before
        // setItems for all of them to agree.
        this.infiniteLoop = infiniteLoop;
    }

    //设置指示器View
    public BannerViewPager setIndicatorView(View view) {
        // Must be set before setItems to be bound to the pager.
        indicatorView = view;
        return this;
    }

    public <T> void setItems(List<T> items, ItemClickListener<T> itemClickListener, int mode, String downloadUrl) {
        // Stops ticks first; a null or empty list then returns with the previous items and adapter
        // left in place. The listener must be non-null because bindItems is called on it. Ticks
        // are not restarted here; startAutoLoop, a touch release or the window becoming visible
        // resumes them.
        stopAutoLoop();
        if (items != null && !items.isEmpty()) {
            itemCount = items.size();
            this.items.clear();
            this.items.addAll(items);
            itemClickListener.bindItems(this.items);//绑定数据
            pagerAdapter = new LoopPagerAdapter<>(itemClickListener);
            setAdapter(pagerAdapter);
            applyVersionMargins(downloadUrl, mode);
            // setCurrentItem jumps to the middle real index (2 for 4 or 5 items), then
            // scrollToPosition gets getStartPosition, e.g. 7500 for 3 items in repeating mode.
            setCurrentItem(getMiddlePosition(this.items));
            scrollToPosition(getStartPosition());
            if (indicatorView != null) {
                notifyIndicator(items.size(), indicatorView);
            }
        }
    }

    //mode为1时根据配置的版本设置页面左右边距
    private void applyVersionMargins(String downloadUrl, int mode) {
        // The config is fetched for every mode, but only mode 1 uses it.
        ConfigManager.AdConfig adConfig = ConfigManager.getInstance().getConfig(downloadUrl, false);
        if (mode == 1) {
            setClipChildren(false);
            setPageMargin(DeviceUtils.dipsToIntPixels(10.0F, getContext()));
            // Requires the view's layout params to already be FrameLayout.LayoutParams; otherwise
            // the cast throws.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
            int itemSpace;
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            // Version 6.1 centres a 320 dp page and 7.1 a 300 dp page by splitting the leftover
            // width; e.g. a 1080 px screen at 3x density gives (1080-960)/2 = 60 px per side.
            // Other versions use a fixed 40 dp.
            if ("6.1".equals(adConfig.getVersion())) {
                itemSpace = (screenWidth - DeviceUtils.dipsToIntPixels(320.0F, getContext())) / 2;
            } else if ("7.1".equals(adConfig.getVersion())) {
                itemSpace = (screenWidth - DeviceUtils.dipsToIntPixels(300.0F, getContext())) / 2;
            } else {
                itemSpace = DeviceUtils.dipsToIntPixels(40.0F, getContext());
            }
            layoutParams.setMargins(itemSpace, 0, itemSpace, 0);
        }

    }

    //获取中间开始的位置
    private int getMiddlePosition(List items) {
        // Both branches equal size/2 in integer division: 4 items give 2, 5 items give 2.
        if (items.size() % 2 == 0) {
            return (items.size() / 2);
        } else {
            return (items.size() - 1) / 2;
        }
    }

    //设置指示器
    private void notifyIndicator(int itemSize, View indicatorView) {
        // Other indicator types still add height in onMeasure but receive no binding.
        if (indicatorView instanceof CircleIndicator) {
            ((CircleIndicator) indicatorView).bindViewPager(itemSize, this);
        }
    }

    public void setLoopTime(long loopTime) {
        this.loopTime = loopTime;
    }

    //设置点击监听
    private void bindItemClick(View sliderView, final ItemClickListener itemClickListener, final int position) {
        if (sliderView != null) {
            // Every event on the page pauses ticks; DOWN stamps the time, and an UP under 200 ms
            // later counts as a click reporting the item at the page's real index. Both UP and
            // CANCEL resume ticks.
            sliderView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stopAutoLoop();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://按住事件发生后执行代码的区域
                            touchDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP://抬起事件发生后执行代码的区域
                        case MotionEvent.ACTION_CANCEL://焦点超出边界执行
                            //如果手指是点击事件
                            if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - touchDownTime < 200) {
                                if (itemClickListener != null && items.size() > 0) {
                                    itemClickListener.onItemClick(v, items.get(position), position);
                                }
                            }
                            startAutoLoop();
                            break;
                    }
                    // Returning false leaves the event unconsumed so the pager still handles
                    // swipes.
                    return false;
                }
            });
        }
    }

    class LoopPagerAdapter<T> extends PagerAdapter {
        /**
         * Real index of the page most recently instantiated, overwritten on every call.
         */
        private int position;
        ItemClickListener itemClickListener;

        public LoopPagerAdapter(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            LinkedList<View> mViewCache = new LinkedList<>();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page View itself, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            if (infiniteLoop) {
                // Repeating mode lays the list out 5000 times; 3 items give 15000 pages.
                return items.size() * 5000;
            } else {
                return items.size();
            }
        }

        /**
         * Leaves the page attached; a View is detached only when instantiateItem re-adds it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (infiniteLoop) {
                // Maps the adapter page to a real index, e.g. page 7501 with 3 items gives 1.
                this.position = position % items.size();
            } else {
                this.position = position;
            }
            View view = (View) items.get(this.position);
            // One item View serves many adapter pages and can have only one parent, so it is
            // removed from its previous parent before addView, which would otherwise throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            // Re-binds the touch listener with this page's real index on every instantiation.
            bindItemClick(view, itemClickListener, this.position);
            return view;
        }
    }
}
