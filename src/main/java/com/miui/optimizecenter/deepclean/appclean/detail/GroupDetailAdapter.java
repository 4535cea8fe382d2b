/*
 * Binds the children of a BaseGroupModel into a RecyclerView, using one of two layouts for the
 * whole list, chosen by the viewType given at construction. Type 1 shows list rows with an icon,
 * name and size; any other value shows grid tiles with a thumbnail and, for videos, a duration
 * label. A checkbox tag holds its model, so check changes are written back to the model and
 * forwarded to the ItemActionListener. Item clicks report the position stored in the item view's
 * tag. Video durations that are still -1 are fetched by VideoDurationLoader, which calls back into
 * notifyVideoTaskFinished so every row is rebound. Dark mode, read once at construction, widens
 * the duration placeholder and pulls the check and duration views outward with negative margins.
 */
package com.miui.optimizecenter.deepclean.appclean.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import format.FileSizeFormatter;
import icon.AppIconLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import imagesource.ImageSource;
import app.media.VideoDurationLoader;
import theme.DarkModeChecker;
import app.util.ImageLoader;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.appcleaner.adapter.TimeFormat;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

public class GroupDetailAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, VideoDurationLoader.TaskListener {
    
    private BaseGroupModel group;
    /**
     * Fixes the layout for every row; the viewType that RecyclerView passes to onCreateViewHolder
     * is ignored.
     */
    private int viewType = 1;
    private ItemActionListener listener;

    /**
     * Thumbnails are cached in memory but not on disk, and the gallery background colour is shown
     * while loading or when the URI is empty.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true).showImageOnLoading(R.drawable.gallery_frame_view_background_color)
            .showImageForEmptyUri(R.drawable.gallery_frame_view_background_color).build();
    /**
     * Non-null only while attached; refresh uses it to check layout state.
     */
    private RecyclerView recyclerView = null;
    private TimeFormat timeFormat;
    /**
     * Captured once from dark mode, so a later theme change only applies to a newly built adapter.
     */
    private final boolean insetEnabled;
    private final Drawable placeholder;

    public GroupDetailAdapter(BaseGroupModel group, int viewType) {
        super();
        this.group = (BaseGroupModel) new BaseGroupModel();
        this.recyclerView = null;
        this.group = (BaseGroupModel) group;
        this.viewType = viewType;
        this.timeFormat = new TimeFormat(Application.getInstance());
        this.insetEnabled = DarkModeChecker.isDarkMode();

        Resources res = Application.getInstance().getResources();
        // In dark mode the placeholder is wrapped with negative left and right insets, so it draws
        // that many pixels past each side of the bounds it is given.
        if (this.insetEnabled) {
            int inset = res.getDimensionPixelSize(R.dimen.gallery_detail_item_video_drawable_inset);
            this.placeholder = new InsetDrawable(res.getDrawable(R.drawable.gallery_default_video_image_bg),
                    -inset, 0, -inset, 0);
        } else {
            this.placeholder = res.getDrawable(R.drawable.gallery_default_video_image_bg);
        }
    }

    public boolean isVideoType(int fileType) {
        // File type 3 is the only value treated as a video.
        return fileType == 3;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they follow the row rather than the item.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.group != null ? this.group.getChildCount() : 0;
    }

    /**
     * Both layouts clear the tags before setChecked. On a recycled holder this makes
     * onCheckedChanged find no model, so the new item's state is not written into the previously
     * bound item. The model tag is set again only after the check state and listener are in place.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        MediaFileModel model = (MediaFileModel) this.group.getChildAt(position);
        // A missing child leaves whatever the recycled holder showed before.
        if (model == null) {
            return;
        }

        if (this.viewType == 1) {
            ListViewHolder mediaHolder = (ListViewHolder) holder;
            mediaHolder.itemView.setTag(null);
            mediaHolder.checkBox.setTag(null);
            mediaHolder.nameView.setText(model.getName());
            TextView sizeView = mediaHolder.sizeView;
            sizeView.setText(FileSizeFormatter.format(sizeView.getContext(), model.getSize()));
            mediaHolder.checkBox.setChecked(model.isChecked());
            mediaHolder.checkBox.setOnCheckedChangeListener(this);
            mediaHolder.checkBox.setTag(model);
            mediaHolder.itemView.setTag(position);
            ImageView thumbnail = mediaHolder.thumbnail;
            thumbnail.setImageDrawable(AppIconLoader.loadIcon(thumbnail.getContext(), model.getPath()));
        } else {
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            mediaHolder.checkBox.setTag(null);
            mediaHolder.itemView.setTag(null);
            mediaHolder.checkBox.setChecked(model.isChecked());
            mediaHolder.checkBox.setOnCheckedChangeListener(this);
            if (isVideoType(model.getFileType())) {
                ImageLoader.display(ImageSource.FileSourceType.VIDEO_FILE.wrap(model.getPath()), 
                        mediaHolder.thumbnail, this.imageOptions);
                Context ctx = mediaHolder.itemView.getContext();
                // A duration of -1 means unknown. The label is formatted from -1 for now, and the
                // loader's finish callback rebinds so a fetched value can show.
                if (model.getDuration() == -1) {
                    VideoDurationLoader.enqueue(ctx, model, this);
                }

                mediaHolder.durationView.setVisibility(View.VISIBLE);
                mediaHolder.durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(this.placeholder, null, null, null);
                mediaHolder.durationView.setText(this.timeFormat.formatVideoTime(model.getDuration()));
            } else {
                ImageLoader.display(ImageSource.FileSourceType.FILE.wrap(model.getPath()), 
                        mediaHolder.thumbnail, this.imageOptions);
                // INVISIBLE rather than GONE keeps the label's space, so image and video tiles
                // keep the same layout.
                mediaHolder.durationView.setVisibility(View.INVISIBLE);
            }

            mediaHolder.itemView.setTag(position);
            mediaHolder.checkBox.setTag(model);
            // The checkbox itself is hidden from accessibility, and the check area reports itself
            // as a CheckBox with the box's enabled and checked state, so a screen reader sees one
            // checkable control. A new delegate is set on each bind.
            mediaHolder.checkBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mediaHolder.checkArea.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setFocused(true);
                    info.setCheckable(mediaHolder.checkBox.isEnabled());
                    info.setChecked(mediaHolder.checkBox.isChecked());
                    info.setClassName(CheckBox.class.getName());
                    // State descriptions exist only from API 30.
                    if (Build.VERSION.SDK_INT >= 30) {
                        info.setStateDescription(mediaHolder.checkBox.getStateDescription());
                    }
                }
            });
        }
    }

    static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }

    static class ListViewHolder extends BaseViewHolder {
        ImageView thumbnail;
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;

        public ListViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.nameView = (TextView) itemView.findViewById(R.id.item_name);
            this.sizeView = (TextView) itemView.findViewById(R.id.item_size);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Tapping the check area flips the checkbox, which fires the adapter's onCheckedChanged
     * because bindItem registered the adapter as the box's listener.
     */
    static class MediaViewHolder extends BaseViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        CheckBox checkBox;
        TextView durationView;
        View checkArea;

        public MediaViewHolder(View view, boolean insetEnabled) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.gallery_grid_thumbnail);
            this.checkBox = (CheckBox) view.findViewById(R.id.gallery_grid_checkbox);
            this.durationView = (TextView) view.findViewById(R.id.item_video_duration);
            this.checkArea = view.findViewById(R.id.check_area);
            this.checkArea.setOnClickListener(this);
            // In dark mode, negative end and bottom margins push the check foot outward by the
            // check inset, and the duration label by its own inset.
            if (insetEnabled) {
                View checkFoot = view.findViewById(R.id.check_foot);
                Resources res = view.getResources();
                int inset = res.getDimensionPixelSize(R.dimen.gallery_detail_item_check_inset);
                RelativeLayout.LayoutParams footLp = (RelativeLayout.LayoutParams) checkFoot.getLayoutParams();
                footLp.setMarginEnd(-inset);
                footLp.bottomMargin = -inset;
                checkFoot.setLayoutParams(footLp);

                LinearLayout.LayoutParams durationLp = (LinearLayout.LayoutParams) this.durationView.getLayoutParams();
                durationLp.setMarginEnd(-res.getDimensionPixelSize(R.dimen.gallery_detail_item_duration_drawable_inset));
                this.durationView.setLayoutParams(durationLp);
            }
        }

        @Override
        public void onClick(View view) {
            this.checkBox.setChecked(!this.checkBox.isChecked());
            if (Build.VERSION.SDK_INT >= 30) {
                view.announceForAccessibility(this.checkBox.getStateDescription());
            }
        }
    }

    /**
     * Skips the notify when detached or while RecyclerView is computing a layout, because
     * RecyclerView throws if notified during layout.
     */
    public final void refresh() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && !recyclerView.isComputingLayout()) {
            notifyDataSetChanged();
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyVideoTaskFinished() {
        // Rebinds every row so newly loaded durations show. Unlike refresh, it does not check
        // layout state.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View child;
        BaseViewHolder holder;
        if (this.viewType == 1) {
            child = LayoutInflater.from(parent.getContext()).inflate(R.layout.miuix_appcompat_list_item_category, parent, false);
            holder = new ListViewHolder(child);
        } else {
            child = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_detail_grid_item, parent, false);
            holder = new MediaViewHolder(child, this.insetEnabled);
        }
        // The whole item routes clicks to this adapter's onClick, which reads the position tag.
        child.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        // The tag is null while a holder is being rebound. In that case the model is left
        // untouched, but the listener is still told.
        BaseAppUselessModel item = (BaseAppUselessModel) view.getTag();
        if (item != null) {
            item.setIsChecked(checked);
        }

        if (this.listener != null) {
            this.listener.onItemChecked(item, checked);
        }
    }

    @Override
    public void onClick(View view) {
        // This is the position stored at the last bind.
        Integer pos = (Integer) view.getTag();
        if (this.listener != null) {
            this.listener.onItemClick(pos);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Receives check changes with the affected model, and item clicks with the position stored at
     * bind time.
     */
    public interface ItemActionListener {
        void onItemChecked(BaseAppUselessModel child, boolean checked);
        void onItemClick(int position);
    }
}
