/*
 * An ExpandableAdapter for the white-list screen. It inflates header and entry layouts, binds
 * titles and check boxes, and sends a message to the screen's handler when a box is toggled.
 * Header and entry rows share one holder type. refreshGroup finds a group's header in the
 * flattened item list by identity and notifies that row, optionally together with the entry rows
 * that follow it up to the next header.
 */
package grouping;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.whitelist.WhiteListItem;

import java.util.List;

import adapter.ExpandableAdapter;
import adapter.ListItem;
import app.cleanup.state.ItemListSource;
import holder.BaseViewHolder;

/**
 * The white-list screen's rows: one header per category (with a check box for the whole group)
 * and its entries. Check changes go to the screen's handler: 2024 after an entry, 2025 after a
 * group, each with the category.
 */
public class WhiteListAdapter extends ExpandableAdapter implements ItemListSource {
    /**
     * Receives the check-change messages; its looper decides which thread handles them.
     */
    private final Handler handler;

    public WhiteListAdapter(Context context, List groups, Handler handler) {
        super(context, groups);
        this.handler = handler;
    }

    public void refresh() {
        refreshItems();
    }

    /** Rebinds a group's header, and with children also its entries. */
    public void refreshGroup(WhiteListGroup group, boolean withChildren) {
        int position = -1;
        List<Object> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // Matches by reference on the wrapped group, so a different but equal WhiteListGroup
            // object does not match.
            if (item instanceof expandable.ExpandableItem && ((expandable.ExpandableItem) item).getData() == group) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            // A group that is not in the flattened list is ignored.
            return;
        }
        int count = 1;
        if (withChildren) {
            // Counts the rows after the header until the next header. For example, a header at 3
            // with entries at 4 and 5 and the next header at 6 gives count 3, so rows 3 to 5 are
            // notified.
            while (position + count < items.size() && !(items.get(position + count) instanceof expandable.ExpandableItem)) {
                count++;
            }
        }
        notifyItemRangeChanged(position, count);
    }

    @Override
    public View createGroupView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.white_list_group_item, parent, false);
    }

    @Override
    public View createChildView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.white_list_child_item, parent, false);
    }

    @Override
    public BaseViewHolder createHolder(View view, int viewType, boolean isGroup) {
        // Both row kinds use RowHolder; viewType and isGroup play no part.
        return new RowHolder(view);
    }

    @Override
    public void onBindGroupView(BaseViewHolder holder, int position, int groupPosition, ListItem item) {
        final WhiteListGroup group = (WhiteListGroup) item;
        RowHolder row = (RowHolder) holder;
        row.title.setText(group.getCategory().getTitleRes());
        // The old listener is removed before setChecked, so rebinding a recycled row does not
        // report a change for the item the row showed before.
        row.checkBox.setOnCheckedChangeListener(null);
        row.checkBox.setChecked(group.isChecked());
        row.checkBox.setOnCheckedChangeListener((box, checked) -> {
            group.setChecked(checked);
            // Only the group's own flag is set here; the message carries the category, not the
            // group object.
            handler.obtainMessage(2025, group.getCategory()).sendToTarget();
        });
    }

    @Override
    public void onBindChildView(BaseViewHolder holder, int position, int groupPosition, int childPosition, Object child) {
        final WhiteListItem item = (WhiteListItem) child;
        RowHolder row = (RowHolder) holder;
        row.title.setText(item.getName());
        // findViewById gives null when the inflated layout has no summary view, so the summary is
        // set only when it exists.
        if (row.summary != null) {
            row.summary.setText(item.getPath());
        }
        row.checkBox.setOnCheckedChangeListener(null);
        row.checkBox.setChecked(item.isChecked());
        row.checkBox.setOnCheckedChangeListener((box, checked) -> {
            item.setChecked(checked);
            // The message carries the entry's own category, so the handler can tell which group
            // the entry belongs to.
            handler.obtainMessage(2024, item.getCategory()).sendToTarget();
        });
    }

    static class RowHolder extends BaseViewHolder {
        final TextView title;
        final TextView summary;
        final CheckBox checkBox;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.white_list_title);
            summary = view.findViewById(R.id.white_list_summary);
            checkBox = view.findViewById(R.id.white_list_checkbox);
        }
    }
}
