/*
 * RecyclerView adapter for a two-level list: app groups (view type 10), with their data items
 * (type 11) inserted below a group while it is expanded. rebuildItems flattens the GroupEntry
 * source into the inherited items, groups and childLists, and expandGroup and collapseGroup then
 * splice child rows in and out of items. A checkbox change updates the model, rebinds the affected
 * rows with an "update_item" payload and notifies the listener. Row clicks are forwarded to the
 * listener.
 */
package com.miui.optimizecenter.deepclean.appdata;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.GroupedAdapter;
import format.FileSizeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import state.CheckState;
import view.CheckableViewHelper;
import util.CheckBoxHelper;
import app.util.ImageLoader;
import holder.BaseViewHolder;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.securitycenter.R;

import java.util.List;

public class CacheListAdapter extends GroupedAdapter implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    /**
     * The list last passed to setItems or updateItems, kept by reference. rebuildItems reads from
     * it.
     */
    private List sourceList;
    /**
     * Caches app icons in memory only, and shows the default icon when the source is empty or
     * fails to load.
     */
    private DisplayImageOptions iconOptions;
    private ItemActionListener listener;

    public static interface ItemActionListener {
        void onItemChecked(Object item, boolean checked);

        void onGroupToggled(View view, junk.AppGroup group);

        void onModelClicked(View view, BaseAppUselessModel model);
    }

    static class AppItemViewHolder extends BaseViewHolder {
        public CheckBox checkBox;
        public ImageView expandIcon;
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public TextView adviseView;

        public AppItemViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_image_view);
            nameView = view.findViewById(R.id.name_text_view);
            adviseView = view.findViewById(R.id.advise_delete);
            sizeView = view.findViewById(R.id.size_text_view);
            checkBox = view.findViewById(R.id.checkbox);
            expandIcon = view.findViewById(R.id.icon_expand);
            CheckBoxHelper.expandTouchArea(checkBox, (ViewGroup) view);
        }
    }

    static class ModelViewHolder extends BaseViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView sizeView;
        public View divider;

        public ModelViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.item_name_text_view);
            sizeView = view.findViewById(R.id.size_text_view);
            checkBox = view.findViewById(R.id.item_checkbox);
            divider = view.findViewById(R.id.divider);
            CheckBoxHelper.expandTouchArea(checkBox, (ViewGroup) view);
        }
    }

    public CacheListAdapter(Context context, List sourceList) {
        this.iconOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                .showImageForEmptyUri(R.drawable.app_data_default_icon)
                .showImageOnFail(R.drawable.app_data_default_icon).build();

        setItems(sourceList);
    }

    private void notifyListener(Object item, boolean isChecked) {
        if (this.listener != null) {
            this.listener.onItemChecked(item, isChecked);
        }
    }

    @Override
    public int getItemViewGroup(int position) {
        return 0;
    }

    /**
     * Returns 10 for a group, 11 for a data item, and -1 for anything else or an empty list. A -1
     * row gets a blank holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.items.isEmpty()) {
            return -1;
        }
        Object object = this.items.get(position);
        if (object instanceof junk.AppGroup) {
            return 10;
        }
        if (object instanceof BaseAppUselessModel) {
            return 11;
        }
        return -1;
    }

    /**
     * Acts only on an expanded group that has children, so a childless group keeps its expanded
     * flag. The children are removed from the visible rows and the range just below the header is
     * reported removed. The header is rebound with a payload so its icon flips.
     */
    @Override
    public void collapseGroup(int groupPos) {
        Object group = this.groups.get(groupPos);
        if (group == null) {
            return;
        }
        junk.AppGroup appGroup = (junk.AppGroup) group;
        if (appGroup.expanded) {
            int pos = indexOfItem(appGroup);
            if (appGroup.getChilds().size() > 0) {
                List children = appGroup.getChilds();
                appGroup.setExpand(false);
                this.items.removeAll(children);
                notifyItemRangeRemoved(pos + 1, children.size());
                notifyItemChanged(pos, "update_item");
            }
        }
    }

    /**
     * Inserts the children right after the header. For example, a header at row 3 with two
     * children adds rows 4 and 5.
     */
    @Override
    public void expandGroup(int groupPos) {
        Object group = this.groups.get(groupPos);
        if (group == null) {
            return;
        }
        junk.AppGroup appGroup = (junk.AppGroup) group;
        if (!appGroup.expanded) {
            int pos = indexOfItem(appGroup);
            if (appGroup.getChilds().size() > 0) {
                List children = appGroup.getChilds();
                appGroup.setExpand(true);
                this.items.addAll(pos + 1, children);
                notifyItemRangeInserted(pos + 1, children.size());
                notifyItemChanged(pos, "update_item");
            }
        }
    }

    /**
     * Each checkbox listener is cleared before setChecked so that restoring the state does not
     * fire onCheckedChanged. Tags let the handlers recover the bound object. A group's box shows
     * checked only when its child check state is CHECKED; any other state shows unchecked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ModelViewHolder vh;
        if (10 == getItemViewType(position)) {
            AppItemViewHolder viewHolder = (AppItemViewHolder) holder;
            junk.AppGroup group = (junk.AppGroup) this.items.get(position);
            boolean isExpand = group.expanded;
            viewHolder.itemView.setTag(group);
            viewHolder.itemView.setOnClickListener(this);
            Resources resources = viewHolder.itemView.getResources();
            Context context = viewHolder.itemView.getContext();
            viewHolder.expandIcon.setContentDescription(isExpand ? resources.getString(R.string.app_data_collapse) : resources.getString(R.string.app_data_expand));
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            ImageLoader.displayImage(imagesource.ImageSource.FileSourceType.PKG_ICON.wrap(group.getPackageName()), viewHolder.iconView, this.iconOptions);
            viewHolder.nameView.setText(group.getName());
            viewHolder.sizeView.setText(FileSizeFormatter.formatSize(context, group.getSize()));
            viewHolder.checkBox.setChecked(group.getChildCheckState() == CheckState.CHECKED);
            viewHolder.itemView.setActivated(viewHolder.checkBox.isChecked());
            viewHolder.adviseView.setText(group.isAdviseDel() ? R.string.app_data_advise_delete : R.string.app_data_advise_keep);
            viewHolder.checkBox.setTag(group);
            viewHolder.checkBox.setOnCheckedChangeListener(this);

            if (isExpand) {
                viewHolder.expandIcon.setImageResource(R.drawable.app_data_group_expanded);
            } else {
                viewHolder.expandIcon.setImageResource(R.drawable.app_data_group_collapsed);
            }
            CheckableViewHelper.bind(viewHolder.itemView, viewHolder.checkBox);
        } else if (11 == getItemViewType(position)) {
            vh = (ModelViewHolder) holder;
            BaseAppUselessModel model = (BaseAppUselessModel) this.items.get(position);
            Context context = vh.itemView.getContext();
            vh.checkBox.setOnCheckedChangeListener(null);
            vh.nameView.setText(model.getName());
            vh.sizeView.setText(FileSizeFormatter.formatSize(context, model.getSize()));
            vh.checkBox.setChecked(model.isChecked());
            vh.itemView.setActivated(vh.checkBox.isChecked());
            vh.checkBox.setOnCheckedChangeListener(this);
            vh.checkBox.setTag(model);
            vh.itemView.setTag(model);
            vh.itemView.setOnClickListener(this);
            CheckableViewHelper.bind(vh.itemView, vh.checkBox);
        }
    }

    /**
     * A group change with the group expanded rebinds the header and its child rows (children + 1).
     * With the group collapsed, only the header is rebound. An item change rebinds its group's
     * header and child rows starting at the header; for example, a header at row 2 with three
     * children rebinds rows 2 to 5. The listener hears about an item only if its group is found.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int itemPosition;
        Object tag = buttonView.getTag();
        if (tag instanceof junk.AppGroup) {
            junk.AppGroup group = (junk.AppGroup) tag;
            group.setIsChecked(isChecked);
            if (group.expanded) {
                itemPosition = indexOfItem(group);
                if (itemPosition != -1) {
                    notifyItemRangeChanged(itemPosition, group.getChilds().size() + 1, "update_item");
                }
            } else {
                notifyItemChanged(this.items.indexOf(group), "update_item");
            }
            notifyListener(group, isChecked);
        } else if (tag instanceof BaseAppUselessModel) {
            BaseAppUselessModel model = (BaseAppUselessModel) tag;
            model.setIsChecked(isChecked);
            itemPosition = findGroupIndex(model);
            if (itemPosition != -1) {
                Object groupObj = this.groups.get(itemPosition);
                int childCount = ((junk.AppGroup) groupObj).getChildCount();
                itemPosition = indexOfItem(groupObj);
                notifyItemRangeChanged(itemPosition, childCount + 1, "update_item");
                notifyListener(model, isChecked);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the click by the row's tag. Group rows report a toggle and item rows report a
        // click, and only when a listener is set.
        Object dataTag = v.getTag();
        if (dataTag instanceof junk.AppGroup) {
            junk.AppGroup group = (junk.AppGroup) dataTag;
            if (this.listener != null) {
                this.listener.onGroupToggled(v, group);
            }
        } else if (dataTag instanceof BaseAppUselessModel) {
            BaseAppUselessModel model = (BaseAppUselessModel) dataTag;
            if (this.listener != null) {
                this.listener.onModelClicked(v, model);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        if (viewType == 10) {
            itemView = inflater.inflate(R.layout.app_data_group, parent, false);
            return new AppItemViewHolder(itemView);
        } else if (viewType == 11) {
            itemView = inflater.inflate(R.layout.app_data_item, parent, false);
            return new ModelViewHolder(itemView);
        } else {
            // Unknown view types get a blank placeholder view.
            return new EmptyViewHolder(new View(parent.getContext()));
        }
    }

    /**
     * Afterwards items holds only group headers; children appear only through expandGroup. groups
     * and childLists stay aligned by index. A null source leaves all three lists untouched.
     */
    public void rebuildItems() {
        if (this.sourceList != null) {
            this.items.clear();
            this.groups.clear();
            this.childLists.clear();
            for (int i = 0; i < this.sourceList.size(); i++) {
                this.items.add(((expandable.GroupEntry) this.sourceList.get(i)).getGroup());
                this.groups.add((junk.AppGroup) ((expandable.GroupEntry) this.sourceList.get(i)).getGroup());
                this.childLists.add(((junk.AppGroup) ((expandable.GroupEntry) this.sourceList.get(i)).getGroup()).getChilds());
            }
        }
    }

    @Override
    public void setHasStableIds() {
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List items) {
        updateItems(items, true);
    }

    /**
     * With notify false, the lists are rebuilt without telling the RecyclerView, so the caller
     * must notify it.
     */
    public void updateItems(List items, boolean notify) {
        this.sourceList = items;
        rebuildItems();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * First drops headers of groups left without children from the visible rows; groups and
     * childLists are not touched at this point. An item that is not among the visible rows is then
     * ignored. A removed group also leaves groups and childLists.
     */
    public void removeItem(Object item) {
        int i;

        // Drop groups that no longer have any children.
        for (i = this.items.size() - 1; i >= 0; i--) {
            if ((this.items.get(i) instanceof junk.AppGroup) &&
                    ((junk.AppGroup) this.items.get(i)).getChilds().size() == 0) {
                this.items.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }

        if (!this.items.contains(item)) {
            return;
        }
        int curIndex;
        int groupIndex;
        if (item instanceof junk.AppGroup) {
            curIndex = this.items.indexOf(item);
            groupIndex = this.groups.indexOf(item);
            this.childLists.remove(groupIndex);
            this.groups.remove(item);
            this.items.remove(item);
            notifyItemRemoved(curIndex);
            return;
        } else {
            i = this.items.indexOf(item);
            this.items.remove(item);
            notifyItemRemoved(i);
            // Look for the nearest group above the removed child (the child has already left
            // it): an emptied group goes, any other has its header (size) rebound.
            for (curIndex = i - 1; curIndex >= 0; curIndex--) {
                if (this.items.get(curIndex) instanceof junk.AppGroup) {
                    junk.AppGroup group = (junk.AppGroup) this.items.get(curIndex);
                    if (group.getChilds().size() == 0) {
                        this.items.remove(group);
                        notifyItemRemoved(curIndex);
                    } else {
                        notifyItemChanged(curIndex);
                    }
                    break;
                }
            }
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * With no payloads, a full bind runs. With "update_item", only the check state, activation and
     * expand icon are refreshed. Any other payload changes nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (payloads.contains("update_item")) {
            ModelViewHolder vh;
            if (10 == getItemViewType(position)) {
                AppItemViewHolder viewHolder = (AppItemViewHolder) holder;
                junk.AppGroup group = (junk.AppGroup) items.get(position);
                boolean isExpand = group.expanded;
                Resources resources = viewHolder.itemView.getResources();
                viewHolder.expandIcon.setContentDescription(isExpand ? resources.getString(R.string.app_data_collapse) : resources.getString(R.string.app_data_expand));

                viewHolder.checkBox.setOnCheckedChangeListener(null);
                viewHolder.checkBox.setChecked(group.getChildCheckState() == CheckState.CHECKED);
                viewHolder.itemView.setActivated(viewHolder.checkBox.isChecked());
                viewHolder.checkBox.setOnCheckedChangeListener(this);

                if (isExpand) {
                    viewHolder.expandIcon.setImageResource(R.drawable.app_data_group_expanded);
                } else {
                    viewHolder.expandIcon.setImageResource(R.drawable.app_data_group_collapsed);
                }
            } else if (11 == getItemViewType(position)) {
                vh = (ModelViewHolder) holder;
                BaseAppUselessModel model = (BaseAppUselessModel) items.get(position);
                vh.checkBox.setOnCheckedChangeListener(null);
                vh.checkBox.setChecked(model.isChecked());
                vh.itemView.setActivated(model.isChecked());
                vh.checkBox.setOnCheckedChangeListener(this);
            }
        }
    }
}
