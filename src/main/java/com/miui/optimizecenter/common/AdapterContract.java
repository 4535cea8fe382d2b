/*
 * Holds the adapter type that group file screens bind. It adds only a refresh call to the group
 * adapter.
 */
package com.miui.optimizecenter.common;

/**
 * What a group file screen needs from its list adapter.
 */
public final class AdapterContract {
    private AdapterContract() {
    }

    /** A group adapter the screen can refresh after its data changed. */
    public interface Adapter extends ExpandableGroupList.GroupAdapter {
        void notifyDataSetChanged();
    }
}
