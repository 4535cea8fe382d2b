/*
 * Shows one text tab per page of a bound ViewPager and keeps the highlighted tab in step with the
 * pager both ways. setViewPager registers this view as a page listener and builds the tabs from
 * the adapter's page titles. A tab click goes through setCurrentItem, which recolours the tabs,
 * moves the pager and notifies the ItemClickListener. A swipe arrives in onPageSelected and only
 * recolours. selectedIndex is the shared state that refreshTabStates reads.
 */
package com.miui.optimizecenter.deepclean.appclean.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.miui.optimizecenter.R;

public class ViewPagerIndicator extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * -1 means no tab is selected yet, so refreshTabStates matches no child and every tab starts
     * in the unselected colour.
     */
    private int selectedIndex = -1;

    private int unselectedColor;
    private int selectedColor;
    private int tabPadding;
    private ItemClickListener itemClickListener;

    public ViewPagerIndicator(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attr, int defAttr) {
        super(context, attr, defAttr);
        Resources res = context.getResources();
        selectedColor = res.getColor(R.color.dc_indicator_selected);
        unselectedColor = res.getColor(R.color.dc_indicator_unselected);
        tabPadding = (int) res.getDimension(R.dimen.dc_indicator_tab_padding);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The index stored as the tag is read back in onClick. Tabs are appended in adapter order, so
     * child position equals page index, which refreshTabStates relies on. Tab 0 aligns its text to
     * the view end and the others align to the start.
     */
    private void addTab(String title, int index) {
        Context context = getContext();
        TextView tab = new TextView(context);

        tab.setText(title);
        tab.setTextSize(18);
        tab.setTag(index);
        tab.setTextColor(unselectedColor);
        tab.setMaxLines(2);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setPadding(0, 0, tabPadding, 0);
        tab.setGravity(Gravity.START);
        if (index == 0) {
            tab.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        } else {
            tab.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tab.setOnClickListener(this);
        tab.setSelected(false);
        addView(tab);
    }

    /**
     * Casts every child to TextView, so only tabs made by addTab may be added to this layout. On
     * API 30 (R) and later, each tab also gets a spoken state description, and the selected tab
     * sends a focus accessibility event so screen readers announce it. Older versions only change
     * colour.
     */
    private void refreshTabStates() {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            TextView tab = (TextView) getChildAt(index);
            tab.setTextColor(index == selectedIndex ? selectedColor : unselectedColor);
            if (index == selectedIndex) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    tab.setStateDescription(getContext().getString(R.string.dc_tab_selected));
                    tab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    tab.setStateDescription(getContext().getString(R.string.dc_tab_not_selected));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Integer index = (Integer) v.getTag();
        // Unboxes the tag and compares it with the current index. Clicking the tab that is already
        // selected does nothing, so the listener is not called again.
        if (index == selectedIndex) return;
        setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach this path, which never calls itemClickListener. When setCurrentItem moves
        // the pager, this also fires with the same index and repaints once more.
        selectedIndex = position;
        refreshTabStates();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setCurrentItem(int index) {
        if ((viewPager != null) && (viewPager.getAdapter() != null)) {
            PagerAdapter adapter = viewPager.getAdapter();
            // An out-of-range index is ignored, as is a call with no pager or adapter. With 3
            // pages, index 3 or -1 changes nothing.
            if ((index < 0) || (index >= adapter.getCount())) return;
            selectedIndex = index;
            refreshTabStates();
            viewPager.setCurrentItem(index);
            if (itemClickListener != null) {
                itemClickListener.onItemClicked(index);
            }
        }
    }

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view) {
        // The adapter must already be set, or the indicator stays unbound and empty. Every page
        // title must be non-null because toString is called on it.
        if (view == null || view.getAdapter() == null) return;
        viewPager = view;
        view.addOnPageChangeListener(this);
        PagerAdapter adapter = view.getAdapter();
        int count = adapter.getCount();
        for (int index = 0; index < count; index++) {
            addTab(adapter.getPageTitle(index).toString(), index);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClicked(int index);
    }
}
