/*
 * An immutable holder of three values set by the constructor and read through getters; when
 * isGroup is true, the entry stands for the group's header row rather than for a single child.
 */
package scan;

import expandable.GroupEntry;

/**
 * One row to take out of a grouped list after cleaning: a child, or a group's header row when the
 * whole group is gone.
 */
public class DeleteEntry {
    private final Object item;
    private final GroupEntry group;
    private final boolean isGroup;

    public DeleteEntry(Object item, GroupEntry group, boolean isGroup) {
        this.item = item;
        this.group = group;
        this.isGroup = isGroup;
    }

    public Object getItem() {
        return item;
    }

    public GroupEntry getGroup() {
        return group;
    }

    public boolean isGroup() {
        return isGroup;
    }
}
