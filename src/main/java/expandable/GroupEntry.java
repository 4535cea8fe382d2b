/*
 * Pairs a group model with its children and an expanded flag, and creates the header item once, in
 * the constructor.
 */
package expandable;

import java.util.List;

/**
 * One group of a grouped list: the group's model, the live list of its children and whether the
 * children are shown. The header row object stays the same for the life of the entry, so an
 * adapter can find it again by identity.
 */
public class GroupEntry {
    private final Object group;
    /**
     * The list is kept as passed, not copied, so its owner's changes show through getChildren and
     * isValid.
     */
    private final List children;
    private final ExpandableItem groupItem;
    private boolean expanded;

    public GroupEntry(Object group, List children, boolean expanded) {
        this.group = group;
        this.children = children;
        this.expanded = expanded;
        // Wraps the group once here, so every call to getGroupItem returns this same object.
        this.groupItem = new ExpandableItem(group);
    }

    public Object getGroup() {
        return group;
    }

    public ExpandableItem getGroupItem() {
        return groupItem;
    }

    public List getChildren() {
        return children;
    }

    /** Whether the group still has children to show. */
    public boolean isValid() {
        // A null or empty list makes the group invalid, as happens once its last child is removed.
        return children != null && !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
