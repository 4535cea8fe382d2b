/*
 * Wraps LinearLayoutManager.onLayoutChildren in a try that logs an IndexOutOfBoundsException at
 * error level instead of rethrowing it. Other exceptions still propagate.
 */
package com.miui.optimizecenter.widget.recyclerview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives the adapter changing under a layout pass: the
 * IndexOutOfBoundsException RecyclerView throws then ("Inconsistency detected") is logged, and the
 * next layout catches up.
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "SafeLinearLayoutManager";

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren", e);
        }
    }
}
