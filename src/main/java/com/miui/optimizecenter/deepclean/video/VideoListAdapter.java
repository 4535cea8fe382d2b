/*
 * Shows video files as an expandable list, with each group header showing a date string and a
 * toggle whose label is select-all or select-none. Each row gets a thumbnail, a text line, a
 * checkbox, and its VideoModel stored as the view tag. Clicks, long-clicks and checkbox changes
 * recover the model from the tag and are passed to the VideoItemListener set through setListener.
 * A bind that carries the "payloadSelect" payload only updates the checkbox or the toggle label;
 * any other bind goes through the base class. attachToView refreshes group state and then asks the
 * view to rebind with that payload, and getCheckedSize adds up the sizes of checked rows.
 */
package com.miui.optimizecenter.deepclean.video;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.ExpandableAdapter;
import com.miui.optimizecenter.R;
import adapter.ListItem;
import view.CheckableViewHelper;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.VideoModel;
import format.FileSizeFormatter;
import holder.BaseViewHolder;
import app.util.ImageLoader;
import imagesource.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends ExpandableAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * Receives row, group and selection events. It stays null until setListener is called, and
     * each handler checks it before using it.
     */
    private VideoItemListener listener;

    public VideoListAdapter(Context context, List models) {
        super(context, models);
    }

    /**
     * Joins a minutes string and a seconds string, each from plural resources. For example, 125000
     * ms gives totalSeconds 125, minutes 2 and seconds 5. Each plural is chosen by its own count,
     * and the seconds value is formatted as "05". A negative duration skips the arithmetic and
     * fills both parts with "--", using quantity 0.
     */
    private String formatDuration(Context context, long durationMs) {
        Resources resources = context.getResources();
        if (durationMs >= 0) {
            long totalSeconds = durationMs / 1000;
            int minutes = (int) (totalSeconds / 60);
            int seconds = (int) (totalSeconds % 60);
            Object[] minuteArgs = new Object[1];
            minuteArgs[0] = String.valueOf(minutes);
            String minuteText = resources.getQuantityString(R.plurals.video_dur_min, minutes, minuteArgs);
            Object[] secondArgs = new Object[1];
            secondArgs[0] = String.format("%02d", new Object[]{Integer.valueOf(seconds)});
            return minuteText + resources.getQuantityString(R.plurals.video_dur_second, seconds, secondArgs);
        }
        // Reached only when durationMs is negative.
        String placeholderMinutes = resources.getQuantityString(R.plurals.video_dur_min, 0, new Object[]{"--"});
        Object[] placeholderArgs = new Object[1];
        placeholderArgs[0] = "--";
        return placeholderMinutes + resources.getQuantityString(R.plurals.video_dur_second, 0, placeholderArgs);
    }

    @Override
    public void onBindGroupView(BaseViewHolder baseViewHolder, int groupPos, int childPos, ListItem item, List payloads) {
        bindGroupPayload(baseViewHolder, groupPos, childPos, (BaseGroupModel) item, payloads);
    }

    /**
     * Walks a copy of getItems() so the loop does not run over the live list. Only
     * BaseAppUselessModel entries are counted, so group headers add nothing. An empty list or no
     * checked rows returns 0.
     */
    public long getCheckedSize() {
        long size = 0;
        for (Object item : new ArrayList<>(getItems())) {
            if (item instanceof BaseAppUselessModel) {
                BaseAppUselessModel model = (BaseAppUselessModel) item;
                if (model.isChecked()) {
                    size += model.getSize();
                }
            }
        }
        return size;
    }

    /**
     * refreshGroupState runs first so each group's checked flag is up to date before the view
     * rebinds with "payloadSelect". That partial rebind redraws only the checkboxes and toggle
     * labels, using those flags.
     */
    public void attachToView(VideoListActivityView refreshItems) {
        refreshGroupState();
        refreshItems.refreshItems(this, "payloadSelect");
    }

    /**
     * Full bind of a video row. The holder must be an ItemViewHolder and the model a VideoModel,
     * or the casts throw ClassCastException.
     */
    public void bindItemHolder(BaseViewHolder baseViewHolder, int groupPos, int childPos, int flatPos, BaseAppUselessModel baseModel) {
        ItemViewHolder mHolder = (ItemViewHolder) baseViewHolder;
        VideoModel model = (VideoModel) baseModel;
        Context context = mHolder.itemView.getContext();
        mHolder.checkBox.setOnCheckedChangeListener(null);
        // The checkbox tag is how onCheckedChanged finds which model to update.
        mHolder.checkBox.setTag(model);
        if (!TextUtils.isEmpty(model.getName())) {
            mHolder.thumbnailView.setContentDescription(model.getName());
        }
        mHolder.sizeView.setText(FileSizeFormatter.formatSize(context, model.getSize()));
        mHolder.checkBox.setChecked(model.isChecked());
        ImageLoader.displayImage(ImageSource.FileSourceType.VIDEO_FILE.wrap(model.getPath()), mHolder.thumbnailView, ImageLoader.defaultOptions);
        mHolder.sizeView.setText(formatDuration(context, model.getDuration()));
        mHolder.checkBox.setOnCheckedChangeListener(this);
        // The row tag lets onClick and onLongClick tell a video row apart from a group toggle.
        mHolder.itemView.setTag(model);
        mHolder.itemView.setOnClickListener(this);
        mHolder.itemView.setOnLongClickListener(this);
        CheckableViewHelper.bind(mHolder.itemView, mHolder.checkBox);
    }

    /**
     * A null payload list, or one without "payloadSelect", falls back to the base class child
     * bind. With the payload, only the checked state is copied from the model.
     */
    public void bindItemPayload(BaseViewHolder baseViewHolder, int groupPos, int childPos, int flatPos, BaseAppUselessModel baseModel, List payloads) {
        if (payloads == null || !payloads.contains("payloadSelect")) {
            super.onBindChildView(baseViewHolder, groupPos, childPos, flatPos, baseModel, payloads);
        } else {
            CheckBox checkBox = ((ItemViewHolder) baseViewHolder).checkBox;
            // The listener is removed for the same reason as in the full bind: setChecked must not
            // echo back into the model.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(((VideoModel) baseModel).isChecked());
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * The toggle label names the action a tap would perform: a checked group shows select-none,
     * and an unchecked group shows select-all. The group model is stored as the tag so onClick
     * sends the tap to onGroupSelectClick.
     */
    public void bindGroupItem(BaseViewHolder baseViewHolder, int position, int groupPos, BaseGroupModel baseGroupModel) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) baseViewHolder;
        if (baseGroupModel.isChecked()) {
            groupViewHolder.toggleView.setText(R.string.select_none);
        } else {
            groupViewHolder.toggleView.setText(R.string.select_all);
        }
        groupViewHolder.toggleView.setOnClickListener(this);
        groupViewHolder.toggleView.setTag(baseGroupModel);
        groupViewHolder.position = position;
        groupViewHolder.dateView.setText(baseGroupModel.getDateString());
    }

    /**
     * Follows the same payload rule as bindItemPayload. With "payloadSelect", only the toggle
     * label is recomputed from the group's checked flag.
     */
    public void bindGroupPayload(BaseViewHolder baseViewHolder, int groupPos, int childPos, BaseGroupModel baseGroupModel, List payloads) {
        if (payloads == null || !payloads.contains("payloadSelect")) {
            super.onBindGroupView(baseViewHolder, groupPos, childPos, baseGroupModel, payloads);
            return;
        }
        GroupViewHolder groupViewHolder = (GroupViewHolder) baseViewHolder;
        if (baseGroupModel.isChecked()) {
            groupViewHolder.toggleView.setText(R.string.select_none);
        } else {
            groupViewHolder.toggleView.setText(R.string.select_all);
        }
    }

    public void setListener(VideoItemListener videoItemListener) {
        this.listener = videoItemListener;
    }

    @Override
    public BaseViewHolder createHolder(View view, int viewType, boolean isGroup) {
        if (isGroup) {
            return new GroupViewHolder(view);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public View createGroupView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_header, viewGroup, false);
    }

    /**
     * Only checkboxes tagged with a VideoModel are handled. The new state is written into the
     * model before the listener is told, so the listener reads the updated selection.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getTag() instanceof VideoModel) {
            BaseAppUselessModel model = (BaseAppUselessModel) compoundButton.getTag();
            if (model != null) {
                model.setIsChecked(isChecked);
                VideoItemListener videoItemListener = this.listener;
                if (videoItemListener != null) {
                    videoItemListener.onSelectionChanged();
                }
            }
        }
    }

    /**
     * Video rows and group toggles share this listener and are told apart by the type of their
     * tag. Nothing happens while no listener is set.
     */
    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            if (view.getTag() instanceof VideoModel) {
                VideoModel model = (VideoModel) view.getTag();
                this.listener.onItemClick(view, model);
            } else if (view.getTag() instanceof BaseGroupModel) {
                BaseGroupModel group = (BaseGroupModel) view.getTag();
                this.listener.onGroupSelectClick(view, group);
                // The group's checked state is read after onGroupSelectClick has run. If it is now
                // unchecked, the select-all text is announced; otherwise the select-none text is
                // announced.
                view.announceForAccessibility(!group.isChecked() ? view.getResources().getString(R.string.select_all) : view.getResources().getString(R.string.select_none));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getTag() instanceof VideoModel) {
            VideoModel model = (VideoModel) view.getTag();
            VideoItemListener videoItemListener = this.listener;
            if (videoItemListener != null) {
                return videoItemListener.onItemLongClick(view, model);
            }
        }
        return false;
    }

    @Override
    public View createChildView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_app_media, viewGroup, false);
    }

    @Override
    public void onBindChildView(BaseViewHolder baseViewHolder, int groupPos, int childPos, int flatPos, Object item) {
        bindItemHolder(baseViewHolder, groupPos, childPos, flatPos, (BaseAppUselessModel) item);
    }

    @Override
    public void onBindChildView(BaseViewHolder baseViewHolder, int groupPos, int childPos, int flatPos, Object item, List payloads) {
        bindItemPayload(baseViewHolder, groupPos, childPos, flatPos, (BaseAppUselessModel) item, payloads);
    }

    @Override
    public void onBindGroupView(BaseViewHolder baseViewHolder, int position, int groupPos, ListItem item) {
        bindGroupItem(baseViewHolder, position, groupPos, (BaseGroupModel) item);
    }

    /**
     * Holds the row views. sizeView is looked up from R.id.duration.
     */
    static class ItemViewHolder extends BaseViewHolder {
        public ImageView thumbnailView;
        public CheckBox checkBox;
        public TextView sizeView;

        public ItemViewHolder(View view) {
            super(view);
            this.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
            this.checkBox = (CheckBox) view.findViewById(R.id.media_select);
            this.sizeView = (TextView) view.findViewById(R.id.duration);
        }
    }

    /**
     * Implemented by the host screen to react to row taps, long presses, group select taps and
     * checkbox changes.
     */
    public interface VideoItemListener {
        boolean onItemLongClick(View view, VideoModel model);

        void onGroupSelectClick(View view, BaseGroupModel baseGroupModel);

        void onSelectionChanged();

        void onItemClick(View view, VideoModel model);
    }

    /**
     * Holds a group header's date text and select toggle.
     */
    static class GroupViewHolder extends BaseViewHolder {
        public TextView dateView;
        public TextView toggleView;
        int position;

        public GroupViewHolder(View view) {
            super(view);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.toggleView = (TextView) view.findViewById(R.id.select_all);
        }
    }
}
