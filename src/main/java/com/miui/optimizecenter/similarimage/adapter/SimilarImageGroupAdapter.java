/*
 * Flattens an ImageGroupSet into one list: each group takes a header row showing the date of its
 * first image, followed by its rows of thumbnails, and an optional footer comes after all the
 * content. For example, groups with 2 rows and 1 row give header 0, rows 1 and 2, header 3, row 4
 * and footer 5. The lookup helpers map a list position back to a group and row by walking the
 * groups and adding each group's row count plus one. Each thumbnail cell is tagged with a
 * PositionHolder whose group index and group-wide child index are forwarded to ActionListener on
 * click or check. The "checked" payload rebinds only the checkboxes of item rows, and showFooter
 * and hideFooter set the flag before notifying at the index just after the content.
 */
package com.miui.optimizecenter.similarimage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.similarimage.SelectManager;
import com.miui.optimizecenter.similarimage.SimilarImageLoadOptions;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageGroupModel;

import imagesource.ImageSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.util.ImageLoader;

public class SimilarImageGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public interface ActionListener {
        void onItemClicked(View view, int groupPosition, int childPosition);
        void onCheckStatusChanged(CompoundButton compoundButton, boolean isChecked,
                                  int groupPosition, int childPosition);
    }

    /**
     * The constructor replaces this empty default.
     */
    private ImageGroupSet mImageGroupSet = new ImageGroupSet();

    private boolean hasFooter;
    /**
     * Number of columns per row, read from a resource; it is also used to turn a row and column
     * into a child index within the group.
     */
    private int mMaxRowItemCount;

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Public so that callers can pass the same payload value in their notify calls.
     */
    public static final String PAYLOAD_CHECKOUT = "checked";

    private ActionListener mActionListener;

    public SimilarImageGroupAdapter(ImageGroupSet imageGroupSet) {
        // The footer is shown by default.
        this(imageGroupSet, true);
    }
    public SimilarImageGroupAdapter(ImageGroupSet imageGroupSet, boolean hasFooter) {
        mImageGroupSet = imageGroupSet;
        this.hasFooter = hasFooter;
        mMaxRowItemCount = Application.getInstance().getResources()
                .getInteger(R.integer.optimize_similar_image_group_col_count);
    }

    /**
     * Refreshes only the checkboxes of one row. It assumes the row holder has at least as many
     * cells as the row has images.
     */
    private void changeChecked(ItemRowViewHolder holder, int pos) {
        PositionHolder positionHolder = getItemPositionHolderFromPos(pos);
        if (positionHolder == null) return;
        int groupPos = positionHolder.groupPosition;
        int rowPos = positionHolder.rowPosition;
        if (groupPos >= mImageGroupSet.getGroupCount()) return;
        ImageGroupModel group = mImageGroupSet.getGroup(groupPos);
        List<ImageModel> rowImageList = null;
        if (group instanceof SimilarImageGroupModel) {
            rowImageList = ((SimilarImageGroupModel) group).getItemRowChildren(rowPos);
        }
        if (rowImageList == null || rowImageList.size() == 0) return ;
        for (int i = 0; i < rowImageList.size(); i++) {
            ItemColumnViewHolder cHolder = holder.images.get(i);
            cHolder.check.setOnCheckedChangeListener(null);
            // Selection is looked up under image type 1, the same value used in
            // onBindItemColumnViewHolder.
            cHolder.check.setChecked(SelectManager.isSelected(1, rowImageList.get(i).getPath()));
            cHolder.check.setOnCheckedChangeListener(this);
        }
    }
    /**
     * Formats the date in UTC, so near midnight the shown day can differ from the local calendar
     * day.
     */
    private String getFormatDate(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(timeStamp);
        return simpleDateFormat.format(date);
    }

    private ImageGroupModel getGroupModelFromPos(int pos) {
        int groupPosition = getGroupPos(pos);
        if (groupPosition == -1) return null;
        return mImageGroupSet.getGroup(groupPosition);
    }

    /**
     * Returns the group index when pos is a header, otherwise -1. With row counts 2 and 1, the
     * headers are at 0 and 3, so pos 3 gives 1 and pos 2 gives -1.
     */
    private int getGroupPos(int pos) {
        int accPositionCount = 0;
        for (int i = 0; i < mImageGroupSet.getGroupCount(); i++) {
            if (pos == accPositionCount) return i;
            ImageGroupModel group = mImageGroupSet.getGroup(i);
            if (group instanceof SimilarImageGroupModel) {
                accPositionCount += ((SimilarImageGroupModel) group).getGroupRowCount() + 1;
            }
        }
        return -1;
    }

    /**
     * Maps a row position to its group and its row within that group; childPosition is -1 because
     * a row has no single child. With row counts 2 and 1, pos 4 skips group 0 (start 0, end 3) and
     * hits group 1 (start 3, end 5), giving row 4-3-1 = 0.
     */
    private PositionHolder getItemPositionHolderFromPos(int pos) {
        int accPositionCount = 0;
        for (int i = 0; i < mImageGroupSet.getGroupCount(); i++) {
            ImageGroupModel group = mImageGroupSet.getGroup(i);
            if (group instanceof SimilarImageGroupModel) {
                int start = accPositionCount;
                int end = accPositionCount += ((SimilarImageGroupModel) group).getGroupRowCount() + 1;
                // pos equal to start is the group header and is excluded, and end is the next
                // group's header.
                if (pos <= start || pos >= end) continue;
                return new PositionHolder(i, pos - start - 1, -1);
            }
        }
        return null;
    }

    /**
     * Counts content rows only, without headers or footer.
     */
    private int getTotalRowCount(ImageGroupSet imageGroupSet) {
        int total = 0;
        for (int i = 0; i < imageGroupSet.getGroupCount(); i++) {
            ImageGroupModel group = imageGroupSet.getGroup(i);
            if (group instanceof SimilarImageGroupModel) total += ((SimilarImageGroupModel) group).getGroupRowCount();
        }
        return total;
    }
    /**
     * Uses the same walk as getGroupPos, so both must stay in step with the position layout.
     */
    private boolean isGroup(int pos) {
        int accPositionCount = 0;
        for (int i = 0; i < mImageGroupSet.getGroupCount(); i++) {
            if (pos == accPositionCount) return true;
            ImageGroupModel group = mImageGroupSet.getGroup(i);
            if (group instanceof SimilarImageGroupModel) {
                accPositionCount += ((SimilarImageGroupModel) group).getGroupRowCount() + 1;
            }
        }
        return false;
    }

    /**
     * The bitmap is cleared so a recycled cell does not show an old image. INVISIBLE keeps the
     * cell's space, so the filled cells keep their columns.
     */
    private void onBindEmptyColumnViewHolder(ItemColumnViewHolder holder) {
        holder.image.setImageBitmap(null);
        holder.container.setVisibility(View.INVISIBLE);
    }
    private void onBindGroupViewHolder(GroupViewHolder holder, int pos) {
        ImageGroupModel group = getGroupModelFromPos(pos);
        if (group == null) return;
        if (group.getChildCount() <= 0) {
            return;
        }
        ImageModel model = group.getChildAt(0);
        if (model == null) return;
        holder.titleTextView.setText(getFormatDate(model.getLastModified()));
    }

    private void onBindItemColumnViewHolder(ItemColumnViewHolder holder, ImageModel model, PositionHolder positionHolder) {
        holder.container.setVisibility(View.VISIBLE);
        ImageLoader.displayImage(ImageSource.FileSourceType.FILE.wrap(model.getThumbnailFilePath()), holder.image,
                SimilarImageLoadOptions.sOptions, SimilarImageLoadOptions.sNormalSize);

        // The best mark appears only on the group's first image, which has child index 0.
        holder.bestMark.setVisibility(positionHolder.childPosition != 0 ? View.GONE :View.VISIBLE);
        // onClick and onCheckedChanged read this tag to know which image was acted on.
        holder.image.setTag(positionHolder);
        holder.image.setOnClickListener(this);

        holder.check.setTag(positionHolder);
        // Detached so that the programmatic setChecked is not reported to ActionListener.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(SelectManager.isSelected(1, model.getPath()));
        holder.check.setOnCheckedChangeListener(this);
    }
    private void onBindItemViewHolder(ItemRowViewHolder holder, int pos) {
        PositionHolder positionHolder = getItemPositionHolderFromPos(pos);
        if (positionHolder == null) return;
        int groupPos = positionHolder.groupPosition;
        int rowPos = positionHolder.rowPosition;
        if (groupPos >= mImageGroupSet.getGroupCount()) return;
        ImageGroupModel group = mImageGroupSet.getGroup(groupPos);
        List<ImageModel> rowImageList = null;
        if (group instanceof SimilarImageGroupModel) {
            rowImageList = ((SimilarImageGroupModel) group).getItemRowChildren(rowPos);
        }
        if (rowImageList == null || rowImageList.size() == 0) return;
        for (int i = 0; i < rowImageList.size(); i++) {
            ImageModel model = rowImageList.get(i);
            // Child index within the group = columns * row + column; with 3 columns, row 1 and
            // column 2, that gives 5.
            PositionHolder itemPositionHolder = new PositionHolder(groupPos, rowPos, mMaxRowItemCount * rowPos + i);
            onBindItemColumnViewHolder(holder.images.get(i), model, itemPositionHolder);
        }

        // Cells after the last image of a partial row are blanked, so a recycled row shows no
        // leftovers.
        for (int i = rowImageList.size(); i < holder.images.size(); i++) {
            onBindEmptyColumnViewHolder(holder.images.get(i));
        }
    }

    @Override
    public int getItemCount() {
        // Headers plus rows, plus one for the footer when it is shown.
        int res = mImageGroupSet.getGroupCount() + getTotalRowCount(mImageGroupSet);
        return hasFooter ? res + 1 : res;
    }

    @Override
    public int getItemViewType(int position) {
        int contentTotalCount = mImageGroupSet.getGroupCount() + getTotalRowCount(mImageGroupSet);
        // The footer sits at the index right after all headers and rows.
        if (hasFooter && position == contentTotalCount) {
            return TYPE_FOOTER;
        }
        return isGroup(position) ? TYPE_GROUP : TYPE_ITEM;
    }

    public void hideFooter() {
        hasFooter = false;
        // The flag is cleared before notifying, so getItemCount already excludes the footer when
        // RecyclerView checks it.
        notifyItemRemoved(mImageGroupSet.getGroupCount() + getTotalRowCount(mImageGroupSet));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int viewType = getItemViewType(position);
        // The payload applies only to item rows; headers and footer fall through to a full bind.
        if (payloads.contains(PAYLOAD_CHECKOUT) && viewType == TYPE_ITEM) {
            this.changeChecked((ItemRowViewHolder) holder, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (mActionListener != null) {
            PositionHolder holder = (PositionHolder)compoundButton.getTag();
            // childPosition here is the group-wide index built in onBindItemViewHolder, not a
            // column.
            mActionListener.onCheckStatusChanged(compoundButton, isChecked, holder.groupPosition, holder.childPosition);
        }
    }

    @Override
    public void onClick(View view) {
        if (mActionListener != null) {
            PositionHolder holder = (PositionHolder)view.getTag();
            mActionListener.onItemClicked(view, holder.groupPosition, holder.childPosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (type) {
            case TYPE_GROUP:
                itemView = inflater.inflate(R.layout.item_similar_image_group, viewGroup, false);
                return new GroupViewHolder(itemView);
            case TYPE_ITEM:
                itemView = inflater.inflate(R.layout.item_similar_image_row, viewGroup, false);
                return new ItemRowViewHolder(itemView);
            case TYPE_FOOTER:
                itemView = inflater.inflate(R.layout.item_clean_footer_layout, viewGroup, false);
                return new FooterViewHolder(itemView);
        }
        return null;
    }

    public void setActionListener(ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    public void showFooter() {
        hasFooter = true;
        // The flag is set before notifying, so the count already includes the new footer at that
        // index.
        notifyItemInserted(mImageGroupSet.getGroupCount() + getTotalRowCount(mImageGroupSet));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        int viewType = getItemViewType(pos);
        // The footer has no data, so it needs no binding.
        switch (viewType) {
            case TYPE_GROUP:
                onBindGroupViewHolder((GroupViewHolder) holder, pos);
                break;
            case TYPE_ITEM:
                onBindItemViewHolder((ItemRowViewHolder) holder, pos);
                break;
        }
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.title);
        }
    }

    private static class ItemRowViewHolder extends RecyclerView.ViewHolder {
        /**
         * Every direct child of the row layout becomes one column cell, in layout order, so the
         * cell count comes from the layout.
         */
        List<ItemColumnViewHolder> images = new ArrayList<>();

        public ItemRowViewHolder(@NonNull View itemView) {
            super(itemView);

            if (!(itemView instanceof ViewGroup)) return ;
            ViewGroup container = (ViewGroup) itemView;
            int len = container.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = container.getChildAt(i);
                ItemColumnViewHolder holder = new ItemColumnViewHolder(child);
                images.add(holder);
            }
        }
    }

    /**
     * Created by hand for each cell and never returned from onCreateViewHolder; it only groups a
     * cell's views.
     */
    private static class ItemColumnViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView image;
        ImageView bestMark;
        CheckBox check;

        public ItemColumnViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView;
            this.image = itemView.findViewById(R.id.image);
            this.bestMark = itemView.findViewById(R.id.best_mark);
            this.check = itemView.findViewById(R.id.check);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * Carries a cell's group, row and group-wide child index through view tags; for whole rows
     * childPosition is -1.
     */
    private class PositionHolder {
        int groupPosition;
        int rowPosition;
        int childPosition;

        public PositionHolder(int groupPosition, int rowPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.rowPosition = rowPosition;
            this.childPosition = childPosition;
        }
    }
}
