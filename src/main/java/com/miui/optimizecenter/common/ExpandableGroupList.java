/*
 * Extends the platform expandable list so that it remembers the group adapter passed through the
 * typed setAdapter and can hand it back. A pinned header can then build group views from the same
 * adapter the list draws with.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The expandable list inside PinnedHeaderExpandableListView. It keeps the group adapter it was
 * given, so the pinned header can ask it for group views.
 */
public class ExpandableGroupList extends ExpandableListView {

    /**
     * An adapter of groups and their rows, as the grouped file lists build them.
     */
    public interface GroupAdapter extends ExpandableListAdapter {
    }

    private GroupAdapter mAdapter;

    public ExpandableGroupList(Context context) {
        super(context);
    }

    public ExpandableGroupList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this overload records the adapter. An adapter passed with a static type of plain
     * ExpandableListAdapter goes to the inherited overload, so getListAdapter keeps returning the
     * earlier value.
     */
    public void setAdapter(GroupAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * Null until setAdapter(GroupAdapter) has been called.
     */
    public GroupAdapter getListAdapter() {
        return mAdapter;
    }
}
