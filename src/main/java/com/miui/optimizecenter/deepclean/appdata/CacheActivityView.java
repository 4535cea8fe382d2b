/*
 * Holds the app-data screen's root layout. After inflation it binds the list, sort spinner, empty
 * view and clean button, then shows either the empty view or the list, never both. Clean button
 * clicks go to a single CleanButtonListener, and release, pause and resume are passed on to the
 * empty view.
 */
package com.miui.optimizecenter.deepclean.appdata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.miui.optimizecenter.widget.EmptyView;
import com.miui.securitycenter.R;

import miuix.recyclerview.card.CardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;

public class CacheActivityView extends LinearLayout implements View.OnClickListener {
    private Button cleanupButton;
    private EmptyView emptyView;
    private RelativeLayout listContainer;
    private CleanButtonListener cleanListener;
    private RecyclerView recyclerView;
    private Spinner sortSpinner;

    public static interface CleanButtonListener {
        void onCleanButtonClicked(View view);
    }

    public CacheActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null-guarded because emptyView is set only in onFinishInflate.
     */
    public void release() {
        if (this.emptyView != null) {
            this.emptyView.showEmpty();
        }
    }

    public void pause() {
        if (this.emptyView != null) {
            this.emptyView.hideEmpty();
        }
    }

    public void resume() {
        if (this.emptyView != null) {
            this.emptyView.resetEmpty();
        }
    }

    /**
     * The same extra padding becomes both the start and end margin of the spinner and the list
     * container. Both views' layout params must be LinearLayout params, or the casts throw.
     */
    public void setHorizontalMargins(int extraPadding, int basePadding) {
        LayoutParams spinnerParams = (LayoutParams) this.sortSpinner.getLayoutParams();
        spinnerParams.setMarginStart(extraPadding);
        spinnerParams.setMarginEnd(extraPadding);
        this.sortSpinner.setLayoutParams(spinnerParams);
        LayoutParams containerParams = (LayoutParams) this.listContainer.getLayoutParams();
        containerParams.setMarginStart(extraPadding);
        containerParams.setMarginEnd(extraPadding);
        this.listContainer.setLayoutParams(containerParams);
    }

    /**
     * The empty view and the list always get opposite visibility.
     */
    public void showEmptyView(boolean show) {
        if (show) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    public View getBtnView() {
        return this.cleanupButton;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void onClick(View v) {
        // Only the cleanup button uses this view as its click listener. Clicks before a listener
        // is set are dropped.
        if (this.cleanListener != null) {
            this.cleanListener.onCleanButtonClicked(v);
        }
    }

    /**
     * Every id looked up here must exist in the inflated layout. Change animations are turned off
     * so payload rebinds update rows in place without a crossfade. The cast requires the list's
     * item animator to be a SimpleItemAnimator.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.listContainer = findViewById(R.id.cache_activity_list);
        this.sortSpinner = findViewById(R.id.sort_spinner);
        this.recyclerView = findViewById(R.id.list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CardItemDecoration decoration = new CardItemDecoration(getContext());
        this.recyclerView.addItemDecoration(decoration);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.emptyView = findViewById(R.id.empty_view);
        this.emptyView.setHintView(R.string.app_data_empty);
        this.cleanupButton = findViewById(R.id.cleanup_button);
        this.cleanupButton.setOnClickListener(this);
    }

    public void setCacheListAdapter(CacheListAdapter adpater) {
        this.recyclerView.setAdapter(adpater);
    }

    public void setCleanButtonClickListener(CleanButtonListener listener) {
        this.cleanListener = listener;
    }

    public void setCleanupButtonEnabled(boolean enabled) {
        this.cleanupButton.setEnabled(enabled);
    }

    public void setCleanupButtonText(CharSequence text) {
        this.cleanupButton.setText(text);
    }
}
