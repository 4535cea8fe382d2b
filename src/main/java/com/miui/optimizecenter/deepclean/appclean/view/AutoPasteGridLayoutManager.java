/*
 * Gives a grid RecyclerView a smooth scroll that moves at a fixed pace and stops with the target
 * row at the top edge. Each smoothScrollToPosition call builds a new inner scroller. That scroller
 * asks the enclosing GridLayoutManager which way to move.
 */
package com.miui.optimizecenter.deepclean.appclean.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class AutoPasteGridLayoutManager extends GridLayoutManager {

    public AutoPasteGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new AutoPasteSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class AutoPasteSmoothScroller extends LinearSmoothScroller {

        public AutoPasteSmoothScroller(Context context) {
            super(context);
        }

        /**
         * 修正滑动速度
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The result is milliseconds per pixel, so a higher density means less time per pixel
            // and about the same physical speed. For example, densityDpi 440 gives 150/440 ≈ 0.34
            // ms per pixel, so a 1000-pixel scroll takes about 341 ms.
            return 150f / displayMetrics.densityDpi;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer grid manager so the direction matches its orientation and
            // layout. Without a vector, the scroller cannot head toward a target that is not yet
            // laid out.
            return AutoPasteGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * 滑动时让目标项对齐到顶部
         */
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
