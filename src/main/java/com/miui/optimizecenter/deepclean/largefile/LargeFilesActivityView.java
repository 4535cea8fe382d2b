/*
 * Hosts the large-file RecyclerView, its empty view and the clean button, configuring them once
 * inflation finishes. The activity sets the adapter and a CleanButtonClickListener, switches
 * between the list and the empty view with setEmptyState, updates the button's text and enabled
 * state, and forwards lifecycle calls to the empty view.
 */
package com.miui.optimizecenter.deepclean.largefile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.widget.EmptyView;

import miuix.recyclerview.widget.RecyclerView;

public class LargeFilesActivityView extends LinearLayout implements View.OnClickListener {

    private miuix.recyclerview.widget.RecyclerView mRecyclerView;
    private Button mCleanupButton;
    private EmptyView mEmptyView;
    private CleanButtonClickListener mCleanButtonClickListener;

    /**
     * A null listener makes button clicks do nothing.
     */
    public void setmCleanButtonClickListener(final CleanButtonClickListener mCleanButtonClickListener) {
        this.mCleanButtonClickListener = mCleanButtonClickListener;
    }

    public interface CleanButtonClickListener {
        void onCleanButtonClicked(final View p0);
    }

    public LargeFilesActivityView(final Context context, final AttributeSet set) {
        super(context, set);
    }

    /**
     * Each of release, pause and resume forwards to the matching EmptyView call and is skipped
     * before inflation.
     */
    public void release() {
        if (null != this.mEmptyView) {
            this.mEmptyView.showEmpty();
        }
    }

    public void pause() {
        if (null != this.mEmptyView) {
            this.mEmptyView.hideEmpty();
        }
    }

    public void resume() {
        if (null != this.mEmptyView) {
            this.mEmptyView.resetEmpty();
        }
    }

    /**
     * Unlike the lifecycle calls, this has no null check, so it needs onFinishInflate to have run.
     */
    public void scrollToPosition(final int n) {
        this.mRecyclerView.scrollToPosition(n);
    }

    /**
     * Exactly one of the empty view and the list is visible: true shows the empty view and hides
     * the list with GONE (8).
     */
    public void setEmptyState(final boolean b) {
        if (b) {
            this.mEmptyView.setVisibility(0);
            this.mRecyclerView.setVisibility(8);
        }
        else {
            this.mEmptyView.setVisibility(8);
            this.mRecyclerView.setVisibility(0);
        }
    }

    public RecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }

    /**
     * Only the clean button has this view as its click listener.
     */
    public void onClick(final View v) {
        if (null != this.mCleanButtonClickListener) {
            this.mCleanButtonClickListener.onCleanButtonClicked(v);
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        (this.mRecyclerView = (RecyclerView) this.findViewById(R.id.large_file_recycler_view)).setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Change animations are switched off so that notifyItemRangeChanged after removals rebinds
        // rows without a cross-fade.
        this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final RecyclerView.ItemAnimator itemAnimator = this.mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        // The clean button and the empty view are looked up here, and the empty view gets the
        // no_large_file hint.
        this.mCleanupButton = (Button) this.findViewById(R.id.clean_button);
        (this.mEmptyView = (EmptyView) this.findViewById(R.id.empty_view)).setHintView(R.string.no_large_file);
        this.mCleanupButton.setOnClickListener((View.OnClickListener) this);
    }

    public void setCleanupButtonEnabled(final boolean enabled) {
        this.mCleanupButton.setEnabled(enabled);
    }

    public void setCleanupButtonText(final CharSequence charSequence) {
        this.mCleanupButton.setText(charSequence);
    }

    public void setLargeFileAdapter(final LargeFileAdapter largeFileAdapter) {
        this.mRecyclerView.setAdapter(largeFileAdapter);
    }
}
