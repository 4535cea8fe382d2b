/*
 * Callbacks a pager adapter implements so an indicator can inflate its title row, label each page
 * by position and react to a tap on a title.
 */
package com.miui.optimizecenter.widget.viewpager;

/**
 * What a ViewPager's adapter gives ViewPagerIndicator: the layout of the title row (one child view
 * per page), each page's title, and the tap on a title.
 */
public interface IViewPagerIndicatorAdapter {
    int getLayoutId();

    String getTitle(int position);

    void onItemClicked(int position);
}
