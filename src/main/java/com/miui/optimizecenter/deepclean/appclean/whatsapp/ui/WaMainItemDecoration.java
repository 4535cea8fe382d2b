/*
 * Gives every RecyclerView row equal left and right insets, plus a bottom gap on every row except
 * view type 2, which WaResultAdapter maps to its group-title layout.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class WaMainItemDecoration extends RecyclerView.ItemDecoration {
	private int mSpace;
	private int mSpaceBottom;

	public WaMainItemDecoration(int space, int spaceBottom) {
		resetPadding(space, spaceBottom);
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
		// group title rows get no bottom spacing
		if (holder.getItemViewType() == 2) {
			outRect.set(mSpace, 0, mSpace, 0);
		} else {
			outRect.set(mSpace, 0, mSpace, mSpaceBottom);
		}
	}

	/**
	 * Only stores the values; rows pick them up the next time RecyclerView calls getItemOffsets
	 * during layout.
	 */
	public void resetPadding(int mSpace, int mSpaceBottom) {
		this.mSpace = mSpace;
		this.mSpaceBottom = mSpaceBottom;
	}
}
