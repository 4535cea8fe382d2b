/*
 * Wraps GridLayoutManager.onLayoutChildren in a try that logs an IndexOutOfBoundsException as a
 * warning instead of letting it end the process. Any other exception still propagates.
 */
package com.miui.optimizecenter.widget.recyclerview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid layout manager that survives a layout pass racing a change of the adapter's rows (the
 * list is changed from scan callbacks): the inconsistency is logged and the pass dropped, the next
 * notify lays the list out again.
 */
public class SafeGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "SafeGridLayoutManager";

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "onLayoutChildren", e);
        }
    }
}
