/*
 * Hosts the installed-apps list, its empty view and the uninstall button, wiring them once
 * inflation finishes. The owner supplies the adapter and a CleanButtonClickListener, switches
 * between the list and the empty view with setEmptyState, and forwards lifecycle to the empty view
 * through release, pause and resume. Methods other than scrollToPosition and those lifecycle calls
 * expect onFinishInflate to have run.
 */
package com.miui.optimizecenter.deepclean.installedapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.widget.EmptyView;

import miuix.recyclerview.widget.RecyclerView;

public class InstalledAppsLayout extends LinearLayout implements View.OnClickListener {

    private miuix.recyclerview.widget.RecyclerView mRecyclerView;
    private Button mUninstallButton;
    private EmptyView mEmptyView;
    private CleanButtonClickListener mListener;

    public interface CleanButtonClickListener {
        void onCleanButtonClicked(final View v);
    }

    public InstalledAppsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }

    /**
     * Clicks routed here come from the uninstall button and are passed on only if a listener is
     * set.
     */
    public void onClick(final View v) {
        if (null != this.mListener) {
            this.mListener.onCleanButtonClicked(v);
        }
    }

    /**
     * Looks up the child views and configures the list. setInstalledAppAdapter and the button
     * setters need these fields filled.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mRecyclerView = (RecyclerView) this.findViewById(R.id.installed_apps_list_view);
        (this.mUninstallButton = (Button) this.findViewById(R.id.clean_button)).setOnClickListener((View.OnClickListener) this);
        (this.mEmptyView = (EmptyView) this.findViewById(R.id.empty_view)).setHintView(R.string.no_installed_apps);
        this.mRecyclerView.setVisibility(0);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mRecyclerView.setItemAnimator(new animator.NoChangeItemAnimator());
        // Accessibility traversal reaches the list after the installed_apps_count_text view.
        this.mRecyclerView.setAccessibilityTraversalAfter(R.id.installed_apps_count_text);
    }

    /**
     * Each of release, pause and resume forwards to the matching EmptyView call and does nothing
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

    public View getBtnView() {
        return this.mUninstallButton;
    }

    public void setInstalledAppAdapter(final InstalledAppsAdapter installedAppsAdapter) {
        this.mRecyclerView.setAdapter(installedAppsAdapter);
    }

    public void setCleanButtonClickListener(final CleanButtonClickListener mListener) {
        this.mListener = mListener;
    }

    public void setUninstallButtonEnabled(final boolean enabled) {
        this.mUninstallButton.setEnabled(enabled);
    }

    public void setUninstallButtonText(final CharSequence charSequence) {
        this.mUninstallButton.setText(charSequence);
    }

    public void scrollToPosition(final int n) {
        if (null != this.mRecyclerView) {
            this.mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * true shows the button (VISIBLE, 0) and false removes it from layout (GONE, 8).
     */
    public void setButtonVisible(final boolean b) {
        Button mUninstallButton;
        int visibility;
        if (b) {
            mUninstallButton = this.mUninstallButton;
            visibility = 0;
        }
        else {
            mUninstallButton = this.mUninstallButton;
            visibility = 8;
        }
        mUninstallButton.setVisibility(visibility);
    }

    /**
     * Exactly one of the empty view and the list is visible: true shows the empty view and hides
     * the list with GONE.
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
}
