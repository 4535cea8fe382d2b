/*
 * Shows groups of media files as an expandable list whose child rows each hold a row of thumbnail
 * cells. The root BaseGroupModel's children are the groups. getChildrenCount turns a group's file
 * count into a row count, and getChildMainView maps each row and cell back to a file index.
 * Checkbox changes set the checked flag on one file or on every file of a group, then call
 * ActionListener.onSelectedItemChanged. Header and cell clicks go to onHeaderClicked and
 * onItemClicked. Thumbnails load through ImageLoader, and a finished video task redraws all rows.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import app.media.VideoDurationLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import state.CheckState;

import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.common.adapter.ExpandableGroupAdapter;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.widget.ShapeImageView;

import format.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.miui.optimizecenter.R;

/**
 * Adapter showing grouped media files as a grid.
 */
public class AppCleanGroupGridAdapter extends ExpandableGroupAdapter
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, VideoDurationLoader.TaskListener {

    /**
     * Cells per grid row. getChildrenCount divides a group's file count by this, rounding up, so
     * the row layout is expected to hold this many cells.
     */
    private static final int COLUMN_COUNT = 4;

    // Holds one row of grid cells.
    private class RowViewHolder {
        public View root;
        public View bottomLine;

        /**
         * One holder per child of the row's image container, in child order. getChildMainView
         * indexes files by this list's positions and size.
         */
        public List<ColumnViewHolder> images = new ArrayList<ColumnViewHolder>();

        public RowViewHolder(View root) {
            this.root = root;
            bottomLine = root.findViewById(R.id.ac_bottom_line);
        }
    }

    // Holds one grid cell.
    private class ColumnViewHolder {
        public View root;
        public ShapeImageView image;
        public TextView size;
        public CheckBox checkStatus;

        /**
         * Group and file index last bound to this cell, read back by onClick to report which file
         * was tapped.
         */
        public int groupPosition;
        public int position;

        public ColumnViewHolder(View root) {
            this.root = root;

            size = (TextView) root.findViewById(R.id.ac_size);
            image = (ShapeImageView) root.findViewById(R.id.gallery_grid_thumbnail);
            checkStatus = (CheckBox) root.findViewById(R.id.ac_status);
        }
    }

    // Viewholder in group view.
    private class HeaderViewHolder {
        public TextView filterName;
        public TextView size;
        public ImageView filterIndicator;
        public CheckBox status;
        public View filterPanel;
        /**
         * Group index last bound, reported by onClick through onHeaderClicked.
         */
        public int position;

        public HeaderViewHolder(View view) {
            filterName = (TextView) view.findViewById(R.id.ac_filter_name);
            size = (TextView) view.findViewById(R.id.ac_size);
            filterIndicator = (ImageView) view.findViewById(R.id.ac_filter_indicator);
            status = (CheckBox) view.findViewById(R.id.ac_status);
            filterPanel = view.findViewById(R.id.ac_filter_panel);
        }

    }

    /**
     * Root model whose children are the groups, each holding MediaFileModel files. While null
     * there are no groups.
     */
    private BaseGroupModel mData;

    private ActionListener mActionListener;

    private AppCleanerType mAppCleanType;

    /**
     * Options for video thumbnails: cached in memory and on disk, showing the video placeholder
     * while loading or on failure.
     */
    private DisplayImageOptions mOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).showImageOnLoading(R.drawable.appcleaner_grid_video_placeholder)
                    .showImageOnFail(R.drawable.appcleaner_grid_video_placeholder).build();
    /**
     * Options for still images: cached in memory only, showing the image placeholder while loading
     * or on failure.
     */
    private DisplayImageOptions mOptionsNoCacheDisk =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
                    .showImageOnLoading(R.drawable.appcleaner_grid_image_placeholder)
                    .showImageOnFail(R.drawable.appcleaner_grid_image_placeholder).considerExifParams(true).build();

    public AppCleanGroupGridAdapter(Context context, BaseGroupModel data) {
        super();

        mData = data;
    }

    /**
     * Fills one cell from a file. A null model hides the cell with INVISIBLE, so it keeps its
     * space in the row.
     */
    private void bindPicData(Context context, MediaFileModel model, ColumnViewHolder holderImage, int groupPosition, int position) {
        if (model == null) {
            holderImage.root.setVisibility(View.INVISIBLE);
        } else {
            holderImage.groupPosition = groupPosition;
            holderImage.position = position;
            holderImage.root.setVisibility(View.VISIBLE);

            holderImage.size.setText(FileSizeFormatter.format(context, model.getSize()));
            // The listener is detached while the box is set from the model. Binding a recycled
            // cell therefore does not call onCheckedChanged and write a stale state back into this
            // file.
            holderImage.checkStatus.setOnCheckedChangeListener(null);
            holderImage.checkStatus.setChecked(model.isChecked());
            holderImage.checkStatus.setOnCheckedChangeListener(this);
            // Records the group on the file and tags the box with it, so onCheckedChanged can find
            // the file to update.
            model.setGroupPos(groupPosition);
            holderImage.checkStatus.setTag(model);

            // File types 2 and 5 take the video options; every other type takes the image options.
            boolean isVideo = model.getFileType() == 2 || model.getFileType() == 5;

            // The image view's tag holds the path it last loaded. When the path matches, loading
            // is skipped, so rebinding the same file does not load it again.
            Object tagObj = holderImage.image.getTag();
            if (tagObj != null && (tagObj instanceof String) && tagObj.equals(model.getPath())) {
            } else {
                // The image library reads a video thumbnail from a file:// video as well.
                ImageLoader.displayImage(isVideo ? ImageDownloader.Scheme.FILE.wrap(model.getPath())
                        : ImageDownloader.Scheme.FILE.wrap(model.getPath()),
                        holderImage.image, isVideo ? mOptions : mOptionsNoCacheDisk);
                holderImage.image.setTag(model.getPath());
            }

        }
    }

    /**
     * Builds or reuses one grid row. On first use it inflates the row, makes a ColumnViewHolder
     * for each cell, and routes row and cell clicks to onClick. It then binds every cell to its
     * file.
     */
    @Override
    public View getChildMainView(LayoutInflater inflater, int groupPosition, int childPosition,
                                 boolean isLastChild, View view, ViewGroup parent) {
        if (null == view) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.appcleaner_grid_row, parent, false);
            view.setOnClickListener(this);

            RowViewHolder rowHolder = new RowViewHolder(view);

            ViewGroup container = (ViewGroup) view.findViewById(R.id.ac_image_container);
            for (int i = 0; i < container.getChildCount(); i++) {
                View c = container.getChildAt(i);
                ColumnViewHolder columnHolder = new ColumnViewHolder(c);
                rowHolder.images.add(columnHolder);
                c.setOnClickListener(this);
                c.setTag(columnHolder);
            }

            view.setTag(rowHolder);
        }

        RowViewHolder rowHolder = (RowViewHolder) view.getTag();

        BaseGroupModel model = getGroupData(groupPosition);

        for (int i = 0; i < rowHolder.images.size(); i++) {
            // Cell i of row childPosition shows file childPosition * cells + i. With 4 cells, row
            // 2 shows files 8 to 11. For a 9-file group, positions 9 to 11 lie past the last file
            // and rely on bindPicData hiding a cell whose model is null.
            int pos = childPosition * rowHolder.images.size() + i;
            bindPicData(parent.getContext(),
                    (MediaFileModel) model.getChildAt(pos), rowHolder.images.get(i), groupPosition,
                    pos);
        }

        // The bottom divider shows only under a group's last row.
        if (childPosition == this.getChildrenCount(groupPosition) - 1) {
            rowHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            rowHolder.bottomLine.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Rows needed for a group, rounded up. For 9 files, 9 / 4 = 2 full rows, plus 1 for the
     * leftover file, gives 3; 8 files give exactly 2. A missing group has 0 rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        BaseGroupModel group = getGroupData(groupPosition);
        if (group == null) {
            return 0;
        }

        int count = getGroupData(groupPosition).getChildCount();
        return count / COLUMN_COUNT + (count % COLUMN_COUNT == 0 ? 0 : 1);
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.getChildCount();
    }

    /**
     * Returns the root model's child at groupPosition, or null while no root is set.
     */
    public BaseGroupModel getGroupData(int groupPosition) {
        return mData == null ? null : (BaseGroupModel) mData.getChildAt(groupPosition);
    }

    /**
     * Binds a group header with its description, total size and expand indicator. The checkbox
     * draws checked only when the group's child check state is CHECKED, so a partly selected group
     * draws unchecked.
     */
    @Override
    public View getGroupView(LayoutInflater inflater, int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        if (null == view) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.appcleaner_group_header, parent, false);
            view.setTag(new HeaderViewHolder(view));
            view.setOnClickListener(this);
        }

        HeaderViewHolder holder = (HeaderViewHolder) view.getTag();

        BaseGroupModel group = getGroupData(groupPosition);
        holder.size.setText(FileSizeFormatter.format(view.getContext(), group.getSize()));
        holder.filterName.setText(group.getGroupDesc());
        holder.status.setTag(group);
        // On a recycled header, the listener from an earlier bind is still attached, so this
        // setChecked can reach onCheckedChanged. The tag is set just before, so that call sees
        // this group.
        holder.status.setChecked(group.getChildCheckState() == CheckState.CHECKED);
        holder.status.setOnCheckedChangeListener(this);

        holder.position = groupPosition;
        holder.filterIndicator.setImageResource(isExpanded ? R.drawable.app_data_group_expanded
                : R.drawable.app_data_group_collapsed);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    /**
     * Called through VideoDurationLoader.TaskListener; it refreshes every row by notifying the
     * adapter.
     */
    @Override
    public void notifyVideoTaskFinished() {
        notifyDataSetChanged();
    }

    /**
     * A file checkbox toggles that file alone, and a header checkbox copies its state to every
     * file in the group. Both paths end with onSelectedItemChanged, so the listener hears of the
     * change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() instanceof MediaFileModel) {
            MediaFileModel model = (MediaFileModel) buttonView.getTag();
            if (model == null) {
                return;
            }

            model.setIsChecked(isChecked);

            if (mActionListener != null) {
                mActionListener.onSelectedItemChanged();
            }
        }
        
        else if (buttonView.getTag() instanceof BaseGroupModel) {
            BaseGroupModel group = (BaseGroupModel) buttonView.getTag();
            if (group == null) {
                return;
            }

            // Unchecking a partly selected (MIDDLE) group is ignored. Otherwise, a header redrawn
            // unchecked for such a group would clear the files picked in it.
            CheckState state = group.getChildCheckState();
            if (isChecked == false && state == CheckState.MIDDLE) {
                return;
            }

            for (BaseAppUselessModel child : group.getChilds()) {
                child.setIsChecked(isChecked);
            }

            if (mActionListener != null) {
                mActionListener.onSelectedItemChanged();
            }
        }
    }

    /**
     * Header clicks report the group position. Cell clicks either toggle the cell's checkbox, when
     * the view id equals the constant, or report the group and file index. Row views carry a
     * RowViewHolder tag and match neither branch.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof HeaderViewHolder) {
            if (mActionListener != null) {
                mActionListener.onHeaderClicked(v, ((HeaderViewHolder) tag).position);
            }
        } else if (tag instanceof ColumnViewHolder) {
            if (v.getId() == 2131427585) {
                ((ColumnViewHolder) tag).checkStatus.performClick();
            } else {
                if (mActionListener != null) {
                    ColumnViewHolder holder = (ColumnViewHolder) tag;
                    mActionListener.onItemClicked(v, holder.groupPosition, holder.position);
                }
            }
        }
    }

    /**
     * Replaces the root model without notifying observers, so views keep showing the old data
     * until the adapter is refreshed.
     */
    public void setData(BaseGroupModel data) {
        mData = data;
    }

    /**
     * Listener for clicks and selection changes; while it is null, those events are dropped.
     */
    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    public void setmAppCleanType(AppCleanerType mAppCleanType) {
        this.mAppCleanType = mAppCleanType;
    }

}
