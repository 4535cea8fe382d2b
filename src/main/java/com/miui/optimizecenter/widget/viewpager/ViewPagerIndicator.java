/*
 * Row of title tabs for a ViewPager: one TextView per page, shown in a selected or normal color,
 * and clicking a tab moves the pager. bindViewPager inflates the layout the adapter names, which
 * must hold one TextView child per page, then sets titles and click tags and listens for page
 * changes; if the checks fail, the indicator is hidden instead. Selection reaches
 * mSelectedItemIndex both from clicks, through setCurrentItem, and from swipes, through
 * onPageSelected. updateTitleUi repaints every tab from that index.
 */
package com.miui.optimizecenter.widget.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miui.optimizecenter.Application;

import app.resources.AttrIds;

/**
 * <p>
 * Implements the interface {@link IViewPagerIndicatorAdapter}，and return the layout resource ID by
 * {@link IViewPagerIndicatorAdapter#getLayoutId()}
 * </p>
 */
public class ViewPagerIndicator extends FrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "ViewPagerIndicator";

    private int selectedColor;
    private int normalColor;
    private OnItemClickListener mItemClickListener;
    private ViewPager mViewPager;
    private ViewGroup mContentView;
    /**
     * -1 means no tab is selected, so updateTitleUi paints every title in normalColor. Binding
     * leaves it unchanged, so nothing is highlighted until a page is selected.
     */
    private int mSelectedItemIndex = -1;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.ViewPagerIndicator);
        // Attribute indexes 1 and 0 hold the selected and normal colors, with black and gray when
        // unset.
        selectedColor = typedArray.getColor(1, Color.BLACK);
        normalColor = typedArray.getColor(0, Color.GRAY);
        typedArray.recycle();
    }

    private void updateTitleUi() {
        if (mContentView == null) {
            return;
        }
        int count = mContentView.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView titleTv = (TextView) mContentView.getChildAt(i);
            titleTv.setTextColor(i == mSelectedItemIndex ? selectedColor : normalColor);
        }
    }

    /**
     * bind your view pager, must implements the interface {@link IViewPagerIndicatorAdapter}
     *
     * @param viewPager
     */
    public void bindViewPager(ViewPager viewPager) {
        Log.i(TAG, "bindViewPager");
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // A missing adapter, or one of the wrong type, throws rather than hiding the view, unlike
        // the layout checks below.
        if (adapter == null || !(adapter instanceof IViewPagerIndicatorAdapter)) {
            throw new RuntimeException("ViewPager adapter must be not null and implements IViewPagerIndicatorAdapter");
        }
        IViewPagerIndicatorAdapter pagerAdapter = (IViewPagerIndicatorAdapter) adapter;
        int layoutId = pagerAdapter.getLayoutId();
        // The layout is inflated with attachToRoot false, so it joins this view through addView
        // only after it passes the checks.
        mContentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        if (mContentView == null) {
            // make view to gone
            setVisibility(GONE);
            return;
        }
        int childCount = mContentView.getChildCount();
        // Fewer than two titles, or a title count that differs from the adapter's page count,
        // hides the indicator; three children for a four-page adapter is one example.
        if (childCount <= 1 || childCount != adapter.getCount()) {
            // make view to gone
            setVisibility(GONE);
            return;
        }
        Log.i(TAG, "bindViewPager: " + childCount);
        for (int i = 0; i < childCount; ++i) {
            // Every child is cast to TextView, so the layout may hold nothing else. The tag stores
            // the page index that onClick reads back.
            TextView titleTv = (TextView) mContentView.getChildAt(i);
            titleTv.setTextColor(normalColor);
            titleTv.setText(pagerAdapter.getTitle(i));
            titleTv.setOnClickListener(this);
            titleTv.setTag(i);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        addView(mContentView);
        setVisibility(VISIBLE);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public void onClick(View v) {
        int clickedIndex = (int) v.getTag();
        // A click on the tab already selected returns here, so it neither moves the pager nor
        // reaches the item listener.
        if (clickedIndex == mSelectedItemIndex) {
            return;
        }
        setCurrentItem(clickedIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here. They update the highlight but do not call mItemClickListener.
        mSelectedItemIndex = position;
        updateTitleUi();
    }

    /**
     * set PagerIndicator current item
     *
     * @param index 0 <= index < adapter count
     */
    public void setCurrentItem(int index) {
        if (null == mViewPager || mViewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        // The highlight is set before the pager moves. The listener fires for calls from code too,
        // not only clicks, and mViewPager.setCurrentItem may call onPageSelected again with the
        // same index.
        mSelectedItemIndex = index;
        updateTitleUi();
        mViewPager.setCurrentItem(index);
        if (mItemClickListener != null) {
            mItemClickListener.onItemClicked(index);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setNormalColor(@ColorRes int viewPagerIndicatorNormalColor) {
        // This takes a color resource id, not a color value, and resolves it through the
        // application's resources. Titles already shown keep their old color until updateTitleUi
        // runs again.
        normalColor = Application.getInstance().getResources().getColor(viewPagerIndicatorNormalColor);
    }

    public void setSelectedColor(@ColorRes int viewPagerIndicatorTextSelectedColor) {
        selectedColor = Application.getInstance().getResources().getColor(viewPagerIndicatorTextSelectedColor);
    }

    public interface OnItemClickListener {
        /**
         * called when user click on one item
         *
         * @param index index of the item
         */
        void onItemClicked(int index);
    }

}
