/*
 * Lays out the APK list screen as a RecyclerView, an empty-state view and a clean button, and
 * exposes them to the activity. The child views are looked up in onFinishInflate, so the setters
 * and setEmptyState work only after inflation. Button clicks are forwarded to a
 * CleanButtonClickListener set by the activity.
 */
package com.miui.optimizecenter.deepclean.apk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import animator.NoChangeItemAnimator;

import com.miui.cleanmaster.R;
import com.miui.optimizecenter.widget.EmptyView;

import miuix.recyclerview.widget.RecyclerView;

public class ApkListActivityView extends LinearLayout implements View.OnClickListener {
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private Button cleanButton;
    private CleanButtonClickListener clickListener;

    public interface CleanButtonClickListener {
        void onCleanButtonClicked(View view);
    }

    public ApkListActivityView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * onDestroyView, onPauseView and onResumeView are called from the activity's matching
     * lifecycle methods, and each skips the empty view if inflation did not find it.
     */
    public void onDestroyView() {
        if (this.emptyView != null) {
            this.emptyView.showEmpty();
        }
    }

    public void onPauseView() {
        if (this.emptyView != null) {
            this.emptyView.hideEmpty();
        }
    }

    public void onResumeView() {
        if (this.emptyView != null) {
            this.emptyView.resetEmpty();
        }
    }

    /**
     * true shows only the empty view; false shows the list and the clean button and hides the
     * empty view.
     */
    public void setEmptyState(boolean z) {
        if (z) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.cleanButton.setVisibility(View.GONE);
            return;
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.cleanButton.setVisibility(View.VISIBLE);
    }
    
    public View getBtnView() {
        return cleanButton;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void onClick(View view) {
        if (this.clickListener != null) {
            this.clickListener.onCleanButtonClicked(view);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        NoChangeItemAnimator noChangeItemAnimator = new NoChangeItemAnimator();
        noChangeItemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(noChangeItemAnimator);
        emptyView = (EmptyView) findViewById(R.id.title_empty_view);
        emptyView.setHintView(R.string.no_apk);
        emptyView.setTranslationY((float) getResources().getDimensionPixelSize(R.dimen.fitsWindow_offset_padding));
        cleanButton = (Button) findViewById(R.id.cleanup_button);
        cleanButton.setOnClickListener(this);
    }

    public void setCleanupButtonEnabled(boolean z) {
        this.cleanButton.setEnabled(z);
    }

    public void setCleanupButtonText(CharSequence charSequence) {
        this.cleanButton.setText(charSequence);
    }

    /**
     * A new LinearLayoutManager is installed on every call.
     */
    public void setListAdapter(ApkListAdapter apkListAdapter) {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(apkListAdapter);
    }

    public void setmCleanButtonClicklistener(CleanButtonClickListener cleanButtonClickListener) {
        this.clickListener = cleanButtonClickListener;
    }
}
