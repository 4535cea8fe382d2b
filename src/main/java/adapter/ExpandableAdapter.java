/*
 * Flattens a list of GroupEntry into rows for a card-group list and leaves views, holders and
 * binding to the subclass. buildItems writes each group's header item, followed by its children
 * when the group is expanded. View type, card group and the group and child indexes given to the
 * bind methods are all worked out again from that flat list by position. The groups list is shared
 * with the owner, not copied, so the rows fall behind until the owner calls one of the refresh
 * methods.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import expandable.ExpandableItem;
import expandable.GroupEntry;
import holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.CardGroupAdapter;

/**
 * Card-group adapter over a list of GroupEntry, shown flat: each group's header row, then its
 * children when the group is expanded. The group list is the owner's own list; after changing it
 * the owner calls refreshItems, or notifyRemoved for one row it has taken out of a group.
 */
public abstract class ExpandableAdapter extends CardGroupAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CHILD = 0;
    /** Header rows; a grid gives this view type the full row. */
    private static final int TYPE_GROUP = 1;

    protected final Context context;
    /**
     * Read only by buildItems, which casts each element to GroupEntry.
     */
    private final List groups;
    private final List<Object> items = new ArrayList<>();

    public ExpandableAdapter(Context context, List groups) {
        this.context = context;
        this.groups = groups;
        // Rows exist from construction on, so the groups must be filled first or refreshed
        // afterwards.
        buildItems();
    }

    public abstract View createGroupView(ViewGroup parent);

    public abstract View createChildView(ViewGroup parent);

    public abstract BaseViewHolder createHolder(View view, int viewType, boolean isGroup);

    /** Binds a header row: its flat position, its group index and the group's model. */
    public abstract void onBindGroupView(BaseViewHolder holder, int position, int groupPosition, ListItem group);

    /** Binds a child row: its flat position, group index, index in the group and the child. */
    public abstract void onBindChildView(BaseViewHolder holder, int position, int groupPosition, int childPosition, Object child);

    /** A header row rebound with payloads; without an override it is bound in full. */
    public void onBindGroupView(BaseViewHolder holder, int position, int groupPosition, ListItem group, List payloads) {
        onBindGroupView(holder, position, groupPosition, group);
    }

    /** A child row rebound with payloads; without an override it is bound in full. */
    public void onBindChildView(BaseViewHolder holder, int position, int groupPosition, int childPosition, Object child, List payloads) {
        onBindChildView(holder, position, groupPosition, childPosition, child);
    }

    /** The flat rows: header rows (ExpandableItem) and children. */
    public List<Object> getItems() {
        return items;
    }

    public int getItemPosition(Object item) {
        // Uses equals, so the first equal row wins; -1 when the row is not shown, such as a child
        // of a collapsed group.
        return items.indexOf(item);
    }

    public boolean isValidPosition(int position) {
        return position >= 0 && position < items.size();
    }

    /**
     * Lays the rows out again from the groups without redrawing, before the owner notifies the
     * rows it changed (a group's check state is read from its children when its row is bound).
     */
    public void refreshGroupState() {
        buildItems();
    }

    /** Lays the rows out again from the groups and redraws the list. */
    public void refreshItems() {
        buildItems();
        notifyDataSetChanged();
    }

    /** Takes the row at this position out and lets the list animate its removal. */
    public void notifyRemoved(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Only the flat row goes; the group's own child list is untouched, so the next build
        // brings the row back unless the owner removed it from the group as well.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void notifyRangeChanged(int positionStart, int itemCount) {
        // Only notifies and does not rebuild, so the change must already be present in items.
        notifyItemRangeChanged(positionStart, itemCount);
    }

    private void buildItems() {
        items.clear();
        for (Object o : groups) {
            GroupEntry entry = (GroupEntry) o;
            items.add(entry.getGroupItem());
            // A collapsed group, or one without a child list, gives only its header row. Example:
            // A expanded with two children and B collapsed give the rows A, a1, a2, B.
            if (entry.isExpanded() && entry.getChildren() != null) {
                items.addAll(entry.getChildren());
            }
        }
    }

    /** The card group of a row: the index of the group it belongs to. */
    @Override
    public int getItemViewGroup(int position) {
        int groupPosition = -1;
        // Counts headers up to and including the position, so a header gets its own index and its
        // children share it. For A, a1, a2, B, positions 0 to 2 give 0 and position 3 gives 1.
        for (int i = 0; i <= position && i < items.size(); i++) {
            if (items.get(i) instanceof ExpandableItem) {
                groupPosition++;
            }
        }
        return groupPosition;
    }

    /** Rows have no stable ids: the flat positions change whenever the groups do. */
    @Override
    public void setHasStableIds() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof ExpandableItem ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean isGroup = viewType == TYPE_GROUP;
        View view = isGroup ? createGroupView(parent) : createChildView(parent);
        return createHolder(view, viewType, isGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Full binds take the payload path with an empty list, so subclasses override only the
        // payload versions when they need them.
        onBindViewHolder(holder, position, java.util.Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The card-group base gets its two-argument bind on every call, whether or not there are
        // payloads.
        super.onBindViewHolder(holder, position);
        int groupPosition = -1;
        int childPosition = -1;
        // childPosition resets at each header and counts the rows after it, so a header leaves it
        // at -1. For A, a1, a2, B, position 2 gives group 0 and child 1.
        for (int i = 0; i <= position; i++) {
            if (items.get(i) instanceof ExpandableItem) {
                groupPosition++;
                childPosition = -1;
            } else {
                childPosition++;
            }
        }
        Object item = items.get(position);
        if (item instanceof ExpandableItem) {
            // Header rows pass the ExpandableItem's data cast to ListItem; child rows pass the row
            // object itself.
            onBindGroupView((BaseViewHolder) holder, position, groupPosition,
                    (ListItem) ((ExpandableItem) item).getData(), payloads);
        } else {
            onBindChildView((BaseViewHolder) holder, position, groupPosition, childPosition, item, payloads);
        }
    }
}
