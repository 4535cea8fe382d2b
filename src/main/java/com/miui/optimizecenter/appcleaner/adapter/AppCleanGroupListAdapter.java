/*
 * Shows each group of cleanable files as an expandable list with one row per file, giving its
 * name, modification time, size and an icon loaded from the file path. The root BaseGroupModel's
 * children are the groups, and a group's children are its rows. Header and row clicks go to the
 * ActionListener by position. Checkbox changes update the group or file model before
 * onSelectedItemChanged is called.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import state.CheckState;

import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.common.adapter.ExpandableGroupAdapter;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import format.FileSizeFormatter;

import icon.AppIconLoader;

import app.util.TimeFormatter;
import com.miui.optimizecenter.R;

public class AppCleanGroupListAdapter extends ExpandableGroupAdapter implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private TimeFormat mTimeFormat;
    /**
     * Root model whose children are the groups; while it is null, the list is empty.
     */
    BaseGroupModel mData;
    private ActionListener mActionListener;
    private AppCleanerType mAppCleanType;

    private class HeaderViewHolder {
        public TextView name;
        public TextView size;
        public CheckBox checkStatusButton;
        public ImageView indicator;
        public int position;
    }

    private class ItemViewHolder {
        public TextView name; // file name
        public TextView date;
        public TextView size;
        public ImageView icon;
        public CheckBox checkStatus;
        /**
         * Panel around the row's checkbox. It has its own click listener, so taps on it are
         * consumed there and do not reach the row's onClick.
         */
        public View cbPanel;

        /**
         * Indices of the bound file, read back by onClick for onItemClicked.
         */
        public int groupPosition;
        public int position;
    }

    public AppCleanGroupListAdapter(Context context, BaseGroupModel data) {
        mTimeFormat = new TimeFormat(context);

        mData = data;
    }

    /**
     * Inflates an item row on first use and keeps its holder in the view's tag. It then binds the
     * row to one file of the group: name, modification time, size and an icon from the file path.
     */
    @Override
    public View getChildMainView(LayoutInflater inflater, int groupPosition,
            int position, boolean isLastChild, View view, ViewGroup parent) {
        ItemViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.appcleaner_list_item, parent, false);

            holder = new ItemViewHolder();
            holder.name = (TextView) view.findViewById(R.id.ac_name);
            holder.date = (TextView) view.findViewById(R.id.ac_date);
            holder.size = (TextView) view.findViewById(R.id.ac_size);
            holder.cbPanel = view.findViewById(R.id.ac_cb_panel);
            holder.cbPanel.setOnClickListener(new View.OnClickListener() {
                // eat the click event
                @Override
                public void onClick(View v) {
                    if (v instanceof FrameLayout) {
                        ((FrameLayout) v).getChildAt(0);
                    }

                }
            });
            holder.checkStatus = (CheckBox) view.findViewById(R.id.gallery_grid_checkbox);
            holder.icon = (ImageView) view.findViewById(R.id.recall_dialog_image);

            view.setTag(holder);
            view.setOnClickListener(this);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        // Unlike the grid adapter, each child position maps directly to one file in the group.
        BaseAppUselessModel model = getGroupData(groupPosition).getChildAt(position);
        holder.name.setText(model.getName());

        holder.date.setText(TimeFormatter.formatTime(parent.getContext(), model.getLastModify()));

        // The box is tagged with the file, and its listener is detached while its state is set.
        // Binding a recycled row therefore does not fire onCheckedChanged and overwrite this
        // file's flag.
        holder.checkStatus.setTag(model);
        holder.checkStatus.setOnCheckedChangeListener(null);
        holder.checkStatus.setChecked(model.isChecked());
        holder.checkStatus.setOnCheckedChangeListener(this);
        holder.groupPosition = groupPosition;
        holder.position = position;
        holder.size.setText(FileSizeFormatter.format(holder.size.getContext(), model.getSize()));
        holder.icon.setImageDrawable(AppIconLoader.loadIcon(holder.icon.getContext(), model.getPath()));

        return view;
    }

    /**
     * One row per file; a missing group has none.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        BaseGroupModel group = getGroupData(groupPosition);
        return group == null ? 0 : group.getChildCount();
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.getChildCount();
    }

    public BaseGroupModel getGroupData(int groupPosition) {
        return mData == null ? null : (BaseGroupModel) mData.getChildAt(groupPosition);
    }

    /**
     * Inflates the header once, attaching the checkbox listener and the row click listener at that
     * point. On every bind it fills in the group's description, size, check state and expand
     * indicator.
     */
    @Override
    public View getGroupView(LayoutInflater inflater, int groupPosition,
            boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appcleaner_group_header, parent, false);

            HeaderViewHolder holder = new HeaderViewHolder();
            holder.name = (TextView) view.findViewById(R.id.ac_filter_name);
            holder.size = (TextView) view.findViewById(R.id.ac_size);
            holder.checkStatusButton = (CheckBox) view.findViewById(R.id.ac_status);
            holder.checkStatusButton.setOnCheckedChangeListener(this);
            holder.indicator = (ImageView) view.findViewById(R.id.ac_filter_indicator);
            
            view.setTag(holder);

            view.setOnClickListener(this);
        }

        HeaderViewHolder holder = (HeaderViewHolder) view.getTag();

        BaseGroupModel group = getGroupData(groupPosition);
        holder.name.setText(group.getGroupDesc());
        holder.size.setText(FileSizeFormatter.format(view.getContext(),
                group.getSize()));
        // The listener stays attached, so setChecked can call onCheckedChanged when the state
        // flips, and the tag is set first so that call sees this group. Only a fully CHECKED group
        // draws checked.
        holder.checkStatusButton.setTag(group);
        holder.checkStatusButton.setChecked(group.getChildCheckState() == CheckState.CHECKED);
        holder.indicator
                .setImageResource(isExpanded ? R.drawable.app_data_group_expanded : R.drawable.app_data_group_collapsed);
        holder.position = groupPosition;
        
        return view;
    }

    /**
     * A header checkbox sets the checked flag on the group model. An item checkbox updates its
     * file only when the tagged model is a MediaFileModel. Both paths end by notifying the
     * listener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() instanceof BaseGroupModel) {
            BaseGroupModel group = (BaseGroupModel) buttonView.getTag();
            if (group == null) {
                return;
            }

            // Unchecking a partly selected (MIDDLE) group is ignored, so redrawing such a header
            // unchecked does not clear the files picked in it.
            CheckState state = group.getChildCheckState();
            if (isChecked == false && state == CheckState.MIDDLE) {
                return;
            }

            group.setIsChecked(isChecked);

            if (mActionListener != null) {
                mActionListener.onSelectedItemChanged();
            }

        } else if (buttonView.getTag() instanceof MediaFileModel) {
            MediaFileModel model = (MediaFileModel) buttonView.getTag();
            if (model == null) {
                return;
            }

            model.setIsChecked(isChecked);
            if (mActionListener != null) {
                mActionListener.onSelectedItemChanged();
            }
        }

    }

    /**
     * Header clicks report the group position, and row clicks report the group and file index.
     * Both are dropped while no listener is set.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof HeaderViewHolder) {
            if (mActionListener != null) {
                mActionListener.onHeaderClicked(v, ((HeaderViewHolder) tag).position);
            }
        } else if (tag instanceof ItemViewHolder) {
            if (mActionListener != null) {
                ItemViewHolder holder = (ItemViewHolder) tag;
                mActionListener.onItemClicked(v, holder.groupPosition,
                        holder.position);
            }
        }
    }

    /**
     * Replaces the root model without notifying observers.
     */
    public void setData(BaseGroupModel data) {
        mData = data;
    }

    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    public void setmAppCleanType(AppCleanerType mAppCleanType) {
        this.mAppCleanType = mAppCleanType;
    }
}
