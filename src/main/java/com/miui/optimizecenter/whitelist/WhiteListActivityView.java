/*
 * Holds the inflated list, empty view and button. onFinishInflate only looks up the children, so
 * the owning screen must call setEventHandler and setup afterwards. The button starts disabled
 * until the screen enables it. A tap is not handled here: it is forwarded as the bare message
 * 2023. pause, resume and release pass the screen's lifecycle on to EmptyView's hide, reset and
 * show calls.
 */
package com.miui.optimizecenter.whitelist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.widget.EmptyView;
import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

import grouping.WhiteListAdapter;

/**
 * The white-list screen's content: the grouped list with sticky category headers, the empty hint
 * and the remove button, whose tap goes to the screen's handler as message 2023.
 */
public class WhiteListActivityView extends LinearLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private Button cleanupButton;
    private Handler eventHandler;

    public WhiteListActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.white_list_recycler_view);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setHintView(R.string.white_list_empty);
        cleanupButton = findViewById(R.id.white_list_cleanup_button);
        cleanupButton.setOnClickListener(this);
        // Only setCleanupButtonEnabled turns the button back on.
        cleanupButton.setEnabled(false);
    }

    public void setEventHandler(Handler handler) {
        this.eventHandler = handler;
    }

    public void setup(WhiteListAdapter adapter, StickyLinearLayoutManager.HeaderStateListener listener) {
        StickyLinearLayoutManager layoutManager = new StickyLinearLayoutManager(getContext(), adapter);
        // The listener is handed to the layout manager, which reports sticky-header changes to it.
        layoutManager.setOnHeaderStateListener(listener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Lays the rows out again, so a pinned header shows the rebound state. */
    public void refreshList() {
        // requestLayout only schedules a new layout pass; no adapter notification is sent and no
        // rows are rebound here.
        recyclerView.requestLayout();
    }

    public void setCleanupButtonEnabled(boolean enabled) {
        cleanupButton.setEnabled(enabled);
    }

    /** Shows the empty hint instead of the list when the white list has no entries. */
    public void setEmptyView(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a handler, the tap is dropped.
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(2023);
        }
    }

    public void release() {
        // This and the pause and resume methods do nothing until onFinishInflate has set
        // emptyView.
        if (emptyView != null) {
            emptyView.showEmpty();
        }
    }

    public void pause() {
        if (emptyView != null) {
            emptyView.hideEmpty();
        }
    }

    public void resume() {
        if (emptyView != null) {
            emptyView.resetEmpty();
        }
    }
}
