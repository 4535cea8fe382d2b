/*
 * Linear layout manager that works out which adapter positions act as sticky headers, and passes
 * them to a HeaderManager together with the views now on screen. Sticky positions are rebuilt from
 * the ItemListSource after each layout. The HeaderManager and StickyHeaderHelper exist only after
 * onAttachedToWindow, so header updates before that are skipped. Layout and scrolling in either
 * direction call updateHeaderState with the first visible position, the visible sticky views keyed
 * by position, and whether item 0 is fully visible.
 */
package com.miui.optimizecenter.widget.recyclerview.header;

import expandable.ExpandableItem;
import app.cleanup.state.ItemListSource;
import app.cleanup.state.StickyHeaderHelper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickyLinearLayoutManager
        extends LinearLayoutManager {

    private HeaderManager mHeaderManager;
    /**
     * Raw list of Integer adapter positions, refilled by updateStickyPositions and handed to the
     * HeaderManager.
     */
    private List mStickyPositions;
    private StickyLinearLayoutManager.HeaderStateListener mListener;
    private StickyHeaderHelper mHelper;
    private ItemListSource mDataSource;
    private int mPinnedOffset;

    public StickyLinearLayoutManager(Context context, ItemListSource dataSource) {
        this(context, VERTICAL, false, dataSource);
    }

    public StickyLinearLayoutManager(Context context, int orientation, boolean reverseLayout, ItemListSource dataSource) {
        super(context, orientation, reverseLayout);
        mStickyPositions = new ArrayList();
        // -1 is passed unchanged to HeaderManager.setPinnedOffset on attach, and no method here
        // changes it.
        mPinnedOffset = -1;
        mDataSource = dataSource;
    }

    private void updateStickyPositions() {
        mStickyPositions.clear();
        List dataModels = mDataSource.getItems();
        // A null item list still pushes the now-empty list, so the HeaderManager drops any
        // positions it held before.
        if (dataModels == null) {
            if (mHeaderManager != null) {
                mHeaderManager.setStickyPositions(mStickyPositions);
            }
            return;
        }
        // An ExpandableItem marks its own index as sticky, while an Integer entry is itself taken
        // as a sticky position; other entries are skipped. For items [ExpandableItem, x, 5] the
        // result is [0, 5].
        for (int i = 0; i < dataModels.size(); i++) {
            if (dataModels.get(i) instanceof ExpandableItem) {
                mStickyPositions.add(i);
            } else if (dataModels.get(i) instanceof Integer) {
                mStickyPositions.add((Integer) dataModels.get(i));
            }
        }
        if (mHeaderManager != null) {
            mHeaderManager.setStickyPositions(mStickyPositions);
        }
    }

    private Map getVisibleStickyViews() {
        // LinkedHashMap keeps the views in child order.
        Map headers = new LinkedHashMap ();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int position = getPosition(view);
            if (mStickyPositions.contains(position)) {
                headers.put(position, view);
            }
        }
        return headers;
    }

    private void updateHeaders() {
        mHeaderManager.setOrientation(getOrientation());
        mHeaderManager.updateHeaderState(
                findFirstVisibleItemPosition(),
                getVisibleStickyViews(),
                mHelper,
                (findFirstCompletelyVisibleItemPosition() == 0));
    }

    public StickyLinearLayoutManager setOnHeaderStateListener(StickyLinearLayoutManager.HeaderStateListener listener) {
        mListener = listener;
        if (mHeaderManager != null) {
            mHeaderManager.setListener(mListener);
        }
        return this;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        mHelper = new StickyHeaderHelper(view);
        mHeaderManager = new HeaderManager(view);
        mHeaderManager.setPinnedOffset(mPinnedOffset);
        mHeaderManager.setListener(mListener);
        // Positions gathered before attach are handed over at once, so headers can appear without
        // waiting for the next layout pass.
        if (mStickyPositions.size() > 0) {
            mHeaderManager.setStickyPositions(mStickyPositions);
            updateHeaders();
        }
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        if (mHeaderManager != null) {
            mHeaderManager.detach();
        }
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Exceptions from the base layout are swallowed, so sticky positions and headers are still
        // updated after a failed pass.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // layout failures are ignored
        }
        updateStickyPositions();
        if (mHeaderManager != null) {
            updateHeaders();
        }
    }

    @Override
    public void removeAndRecycleAllViews(RecyclerView.Recycler recycler) {
        super.removeAndRecycleAllViews(recycler);
        if (mHeaderManager != null) {
            mHeaderManager.clearHeaders();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Header state is updated only when the scroll actually moved.
        if (Math.abs(scrolled) > 0 && mHeaderManager != null) {
            mHeaderManager.updateHeaderState(
                    findFirstVisibleItemPosition(),
                    getVisibleStickyViews(),
                    mHelper,
                    (findFirstCompletelyVisibleItemPosition() == 0));
        }
        return scrolled;
    }

    @Override
    public void scrollToPosition(int position) {
        // Offset 0 places the target item at the start edge, instead of the base class's minimal
        // scroll into view.
        super.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // refreshHeaders runs on every vertical scroll call, even one that moved nothing. The
        // state update below it needs real movement.
        if (mHeaderManager != null) {
            mHeaderManager.refreshHeaders();
        }
        if (Math.abs(scrolled) > 0 && mHeaderManager != null) {
            mHeaderManager.updateHeaderState(
                    findFirstVisibleItemPosition(),
                    getVisibleStickyViews(),
                    mHelper,
                    (findFirstCompletelyVisibleItemPosition() == 0));
        }
        return scrolled;
    }

    /**
     * Set through setOnHeaderStateListener and forwarded to the HeaderManager, both when set and
     * on attach.
     */
    public interface HeaderStateListener {

        void onHeaderAttached(View header, int position);

        void onHeaderDetached(View header, int position);
    }
}
