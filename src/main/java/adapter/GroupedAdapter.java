/*
 * Keeps three lists that the subclass fills: groups and childLists indexed by group, and items
 * holding the shown rows. toggleGroup finds a group by equality and passes its index to the
 * subclass's collapseGroup or expandGroup, which must rewrite items themselves. findGroupIndex
 * maps a row back to its group.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.CardGroupAdapter;

/**
 * Card-group adapter whose rows the subclass lays out itself in `items`: group rows, each followed
 * by its children while the group is expanded. `groups` and `childLists` hold, per group index,
 * the group and its children.
 */
public abstract class GroupedAdapter extends CardGroupAdapter<RecyclerView.ViewHolder> {
    protected final List items = new ArrayList();
    protected final List groups = new ArrayList();
    protected final List childLists = new ArrayList();

    public abstract void collapseGroup(int groupPos);

    public abstract void expandGroup(int groupPos);

    /** Collapses an expanded group or expands a collapsed one. */
    public void toggleGroup(Object group, boolean expanded) {
        // expanded is the group's current state, so true collapses it; a group not found in groups
        // is ignored.
        int groupPos = groups.indexOf(group);
        if (groupPos < 0) {
            return;
        }
        if (expanded) {
            collapseGroup(groupPos);
        } else {
            expandGroup(groupPos);
        }
    }

    public int indexOfItem(Object item) {
        return items.indexOf(item);
    }

    /** The index of the group whose children hold the item, or -1. */
    public int findGroupIndex(Object child) {
        // The first group whose list contains the child wins; null entries are skipped.
        for (int i = 0; i < childLists.size(); i++) {
            List children = (List) childLists.get(i);
            if (children != null && children.contains(child)) {
                return i;
            }
        }
        return -1;
    }

    public ListItem getGroup(int groupPos) {
        // Casts the entry, so every element of groups must be a ListItem; an index out of range
        // throws.
        return (ListItem) groups.get(groupPos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
