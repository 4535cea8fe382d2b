/*
 * Lays out the video grid RecyclerView, an empty-state view and the cleanup button.
 * onFinishInflate finds the child views and adds the group decoration, so the other methods rely
 * on inflation having finished; setListAdapter then installs a grid layout manager whose span
 * lookup depends on the adapter's view types. Cleanup button clicks go to the registered
 * CleanButtonListener, while pause, resume and release forward lifecycle steps to the EmptyView
 * and detach the list.
 */
package com.miui.optimizecenter.deepclean.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.optimizecenter.similarimage.adapter.GridDecoration;
import com.miui.optimizecenter.widget.EmptyView;
import com.miui.optimizecenter.widget.recyclerview.SafeGridLayoutManager;

import animator.NoChangeItemAnimator;
import com.miui.optimizecenter.R;
import decoration.GroupItemDecoration;

import miuix.recyclerview.widget.RecyclerView;

public class VideoListActivityView extends LinearLayout implements View.OnClickListener {
	private RecyclerView recyclerView;
	private Button cleanupButton;
	private EmptyView emptyView;
	private GroupItemDecoration itemDecoration;
	private CleanButtonListener cleanButtonListener;

	public interface CleanButtonListener {
		void onCleanButtonClicked(View view);
	}

	public VideoListActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Detaches the adapter and scroll listeners so the list drops its references when the screen
	 * is destroyed.
	 */
	public void release() {
		if (this.emptyView != null) {
			this.emptyView.showEmpty();
		}
		if (this.recyclerView != null) {
			this.recyclerView.clearOnScrollListeners();
			this.recyclerView.setAdapter(null);
		}
	}

	public void pause() {
		if (this.emptyView != null) {
			this.emptyView.hideEmpty();
		}
	}

	/**
	 * Only acts when a layout manager exists and at least one item is visible. The notification is
	 * posted to run after the current frame and covers every item counted at call time, with the
	 * given payload.
	 */
	public void refreshItems(final androidx.recyclerview.widget.RecyclerView.Adapter adapter, final Object object) {
		if (this.recyclerView != null) {
			// The cast holds for the grid manager set in setListAdapter, since GridLayoutManager
			// extends LinearLayoutManager.
			LinearLayoutManager lmanager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
			if (lmanager != null) {
				final int firstVisible = lmanager.findFirstVisibleItemPosition();
				final int itemCount = lmanager.getItemCount();
				if (firstVisible != -1 && itemCount > 0) {
					post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyItemRangeChanged(0, itemCount, object);
						}
					});
				}
			}
		}
	}

	public void setColumnCount(int columnCount) {
		// Only has an effect once setListAdapter has installed a GridLayoutManager.
		if (this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(columnCount);
		}
	}

	public void resume() {
		if (this.emptyView != null) {
			this.emptyView.resetEmpty();
		}
	}

	public View getBtnView() {
		return this.cleanupButton;
	}

	public void showEmptyState(boolean empty) {
		if (empty) {
			// 0 is View.VISIBLE and 8 is View.GONE, so only one of the empty view and the list is
			// shown at a time.
			this.emptyView.setVisibility(0);
			this.recyclerView.setVisibility(8);
			return;
		}
		this.emptyView.setVisibility(8);
		this.recyclerView.setVisibility(0);
	}

	@Override
	public void onClick(View v) {
		if (this.cleanButtonListener != null) {
			this.cleanButtonListener.onCleanButtonClicked(v);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		NoChangeItemAnimator noChangeItemAnimator = new NoChangeItemAnimator();
		this.recyclerView.setItemAnimator(noChangeItemAnimator);
		this.itemDecoration = new GroupItemDecoration(getResources());
		this.recyclerView.addItemDecoration(this.itemDecoration);
		this.emptyView = (EmptyView) findViewById(R.id.empty_view);
		this.emptyView.setHintView((int) R.string.clean_result);
		this.cleanupButton = (Button) findViewById(R.id.cleanup);
		this.cleanupButton.setOnClickListener(this);
	}

	public void setCleanupButtonEnabled(boolean enabled) {
		this.cleanupButton.setEnabled(enabled);
	}

	public void setCleanupButtonText(CharSequence title) {
		this.cleanupButton.setText(title);
	}

	public void setListAdapter(final VideoListAdapter adapter) {
		this.recyclerView.setAdapter(adapter);
		// The column count comes from the same integer resource that configChange reapplies on
		// configuration changes.
		final GridLayoutManager layoutManager = new SafeGridLayoutManager(getContext(), getResources().getInteger(R.integer.deepclean_video_grid_column_count));
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// items of view type 1 take the full row
				if (adapter.isValidPosition(position) && adapter.getItemViewType(position) == 1) {
					return layoutManager.getSpanCount();
				}
				return 1;
			}
		});
		this.recyclerView.setLayoutManager(layoutManager);
		// Grid spacing is added on top of the GroupItemDecoration set up in onFinishInflate.
		this.recyclerView.addItemDecoration(new GridDecoration(getResources().getDimensionPixelSize(R.dimen.similar_image_grid_padding)));
	}

	public void setmCleanButtonClicklistener(CleanButtonListener listener) {
		this.cleanButtonListener = listener;
	}
}
