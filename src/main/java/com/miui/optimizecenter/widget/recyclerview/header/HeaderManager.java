/*
 * Driven by updateHeaderState, which receives the first visible adapter position, the header views
 * currently laid out keyed by position, and a helper that can bind a fresh header holder. It picks
 * the last sticky position at or before firstVisible. While that header's real row sits above
 * pinnedOffset, it pins a bound copy of the header into the RecyclerView overlay. At most one copy
 * exists, tracked by stickyView and stickyPosition. pin fires onHeaderDetached and clearHeaders
 * fires onHeaderAttached. refreshHeaders rebinds with the last helper and keeps the current push
 * offset.
 */
package com.miui.optimizecenter.widget.recyclerview.header;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cleanup.state.StickyHeaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pins the header of the section at the top of a vertical list: once the section's own header row
 * has scrolled above the top, a copy of it is drawn over the list (in the list's overlay) and the
 * next section's header pushes it up. The listener hears onHeaderDetached when a copy is pinned and
 * onHeaderAttached when it is taken away.
 */
public class HeaderManager {
    private final RecyclerView recyclerView;
    /**
     * Adapter positions of header rows, as Integers in a raw list; setStickyPositions copies the
     * caller's list.
     */
    private List stickyPositions = new ArrayList();
    private int orientation = RecyclerView.VERTICAL;
    private int pinnedOffset;
    private StickyLinearLayoutManager.HeaderStateListener listener;
    private StickyHeaderHelper lastHelper;
    private View stickyView;
    private int stickyPosition = -1;

    public HeaderManager(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setStickyPositions(List positions) {
        this.stickyPositions = new ArrayList(positions);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** The distance from the list's top at which headers are pinned; -1 means the top itself. */
    public void setPinnedOffset(int offset) {
        this.pinnedOffset = Math.max(offset, 0);
    }

    public void setListener(StickyLinearLayoutManager.HeaderStateListener listener) {
        this.listener = listener;
    }

    /**
     * The helper is remembered even in the horizontal case, so refreshHeaders can rebind later.
     */
    public void updateHeaderState(int firstVisible, Map visibleHeaders, StickyHeaderHelper helper, boolean atTop) {
        lastHelper = helper;
        if (orientation != RecyclerView.VERTICAL) {
            clearHeaders();
            return;
        }
        // For example, sticky positions 0, 5 and 12 with firstVisible 7 give 5, and firstVisible 3
        // gives 0. The list need not be sorted, since the largest match wins. An empty list leaves
        // -1.
        int current = -1;
        for (Object o : stickyPositions) {
            int position = (Integer) o;
            if (position <= firstVisible && position > current) {
                current = position;
            }
        }
        View headerInList = current == -1 ? null : (View) visibleHeaders.get(current);
        // No copy is shown when the list is at its top, when no section has started, or when the
        // section's own header row is visible at or below the pinned line.
        if (atTop || current == -1 || (headerInList != null && headerInList.getTop() >= pinnedOffset)) {
            clearHeaders();
            return;
        }
        // Re-pins only when the section changes or an earlier pin produced no view, so scrolling
        // within one section reuses the copy.
        if (stickyPosition != current || stickyView == null) {
            clearHeaders();
            pin(current, helper);
        }
        if (stickyView == null) {
            return;
        }
        // The next section's header, when it reaches the pinned one, pushes it up.
        float translation = pinnedOffset;
        for (Object key : visibleHeaders.keySet()) {
            int position = (Integer) key;
            if (position > current) {
                View next = (View) visibleHeaders.get(key);
                // For example, with pinnedOffset 0, a copy 40 high and the next header's top at
                // 25, the limit is -15 and the copy moves up 15. With the next top at 60, the
                // limit is 20, which is above 0, so the copy stays at 0.
                int limit = next.getTop() - stickyView.getHeight();
                if (limit < translation) {
                    translation = limit;
                }
            }
        }
        stickyView.setTranslationY(translation);
    }

    private void pin(int position, StickyHeaderHelper helper) {
        // A null helper or holder leaves nothing pinned, and updateHeaderState then stops because
        // stickyView is null.
        if (helper == null) {
            return;
        }
        RecyclerView.ViewHolder holder = helper.createBoundHolder(position);
        if (holder == null) {
            return;
        }
        View view = holder.itemView;
        int width = recyclerView.getWidth();
        // The copy is measured at the list's full width and its own natural height, then laid out
        // at the origin; its vertical place comes only from translationY.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        // The overlay draws the view over the list without making it a child, so it takes no
        // layout space and gets no touches.
        recyclerView.getOverlay().add(view);
        stickyView = view;
        stickyPosition = position;
        if (listener != null) {
            listener.onHeaderDetached(view, position);
        }
    }

    /** Binds the pinned copy again, after the rows changed. */
    public void refreshHeaders() {
        if (stickyView != null && lastHelper != null) {
            // Position and translation are saved first, because clearHeaders resets both fields.
            int position = stickyPosition;
            float translation = stickyView.getTranslationY();
            clearHeaders();
            pin(position, lastHelper);
            if (stickyView != null) {
                stickyView.setTranslationY(translation);
            }
        }
    }

    public void clearHeaders() {
        if (stickyView == null) {
            return;
        }
        View view = stickyView;
        int position = stickyPosition;
        recyclerView.getOverlay().remove(view);
        // The fields are cleared before the listener runs, so a listener that calls back in sees
        // no pinned copy.
        stickyView = null;
        stickyPosition = -1;
        if (listener != null) {
            listener.onHeaderAttached(view, position);
        }
    }

    public void detach() {
        // Only removes the copy; the listener and the last helper stay set.
        clearHeaders();
    }
}
