/*
 * Adapts the platform's expandable adapter callbacks to subclass methods that also receive a
 * LayoutInflater. getGroupView and getChildView each build an inflater from the parent's context
 * and forward their other arguments unchanged. Ids come from positions and are declared unstable,
 * and every child is selectable.
 */
package com.miui.optimizecenter.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.miui.optimizecenter.common.AdapterContract;

/**
 * Base of the grouped file lists: subclasses build group and row views with an inflater from the
 * list's context; rows and groups are identified by position.
 */
public abstract class ExpandableGroupAdapter extends BaseExpandableListAdapter
        implements AdapterContract.Adapter {

    /**
     * Subclasses build or reuse the group row here; view is the recycled row or null.
     */
    public abstract View getGroupView(LayoutInflater inflater, int groupPosition,
            boolean isExpanded, View view, ViewGroup parent);

    public abstract View getChildMainView(LayoutInflater inflater, int groupPosition,
            int childPosition, boolean isLastChild, View view, ViewGroup parent);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // The inflater is looked up on every call, so each row uses the parent's context and
        // theme.
        return getGroupView(LayoutInflater.from(parent.getContext()), groupPosition, isExpanded,
                convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        return getChildMainView(LayoutInflater.from(parent.getContext()), groupPosition,
                childPosition, isLastChild, convertView, parent);
    }

    /** Subclasses keep their own data and look groups up by position. */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A group's id is its position: group 2 has id 2, so ids move when groups are inserted or
        // removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so the first child of every group has id 0 and ids
        // repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list not to keep state by id, which matches the position-based ids
        // above.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
