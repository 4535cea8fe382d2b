/*
 * Model for one row of a cleanup result list, with the row kind chosen by functionId. getLayoutId
 * maps that id to a layout, and bindView casts the view's tag to the matching holder. It then
 * fills the holder from this model's fields and from group sizes in the shared CleanItemStore for
 * app id 4002. onClick opens GroupDetailActivity for the group behind the row and records a stats
 * event. setFunctionId and the data setters must run before the row is laid out and bound, since
 * every method switches on that id.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp.model;

import app.clean.cache.CleanItemStore;
import app.clean.cache.CleanTypeMap;
import app.clean.cache.StorageRegistry;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.appclean.detail.GroupDetailActivity;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WaImageLoadOptions;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.WaResultAdapter;
import com.miui.optimizecenter.information.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader;
import imagesource.ImageSource;
import format.FileSizeFormatter;
import com.miui.optimizecenter.R;

public class ItemModel extends BaseModel {
    /**
     * Values passed to setFunctionId; bindView, onClick and the layout table switch on the same
     * literal numbers, so a new kind needs an entry in each.
     */
    public static final int FUNCTION_AD = 7;
    public static final int FUNCTION_AUDIO = 3;
    public static final int FUNCTION_CLEAN_FINISH = 5;
    public static final int FUNCTION_DEEPCLEAN = 6;
    public static final int FUNCTION_GROUP = 4;
    public static final int FUNCTION_GROUP_1 = 8;
    public static final int FUNCTION_IMAGE = 1;
    public static final int FUNCTION_VIDEO = 2;
    private static final int MAX_IMAGE_CNT = 4;
    /**
     * Function id to layout; images and videos share one layout, as do both group-title kinds, and
     * FUNCTION_AD has no entry.
     */
    private static final SparseIntArray sFunction2LayoutIds = new SparseIntArray();
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_PICTURE = 0;
    private static final SparseIntArray type2Strings = new SparseIntArray();
    private long count;
    private int[] finishType;
    private int functionId;
    private int icon;
    /**
     * Only the first four paths are drawn as thumbnails, in list order.
     */
    List<String> imagePaths = new ArrayList();
    private long size;
    private String title;
    /**
     * A positive title resource wins over the plain title string in every row that shows a title.
     */
    private int titleId;
    List<String> videoImagePaths = new ArrayList();

    static {
        sFunction2LayoutIds.put(1, R.layout.item_list_image_video);
        sFunction2LayoutIds.put(2, R.layout.item_list_image_video);
        sFunction2LayoutIds.put(3, R.layout.item_list_audio);
        sFunction2LayoutIds.put(4, R.layout.item_list_group_title);
        sFunction2LayoutIds.put(5, R.layout.item_list_top_finish);
        sFunction2LayoutIds.put(6, R.layout.item_list_deep_clean_entry);
        sFunction2LayoutIds.put(8, R.layout.item_list_group_title);
        type2Strings.put(0, 2131755040);
        type2Strings.put(1, 2131755039);
    }

    public ItemModel() {
        super("");
    }

    public List<String> getImagePaths() {
        return this.imagePaths;
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear at the next bind.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public List<String> getVideoImagePaths() {
        return this.videoImagePaths;
    }

    public void setVideoImagePaths(List<String> videoImagePaths) {
        this.videoImagePaths = videoImagePaths;
    }

    public void setFunctionId(int id) {
        this.functionId = id;
    }

    public int getFunctionId() {
        return this.functionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setFinishType(int[] type) {
        this.finishType = type;
    }

    /**
     * Views whose tag is not a result-list holder are ignored. The deep-clean entry picks its
     * group from which of its four child views was clicked. Image, video and audio rows each open
     * one fixed group, and every other kind does nothing.
     */
    @Override
    public void onClick(View view) {
        if (!(view.getTag() instanceof WaResultAdapter.BaseViewHolder)) {
            return;
        }
        if (this.functionId == 6) {
            switch (view.getId()) {
                case R.id.wa_audio_item:
                    startIntent(view.getContext(), 3002);
                    CleanMasterStatHelper.WhatsApp.recordResultAction("doc_action", "click");
                    return;
                case R.id.wa_doc_item:
                    startIntent(view.getContext(), 3007);
                    CleanMasterStatHelper.WhatsApp.recordResultAction("gif_action", "click");
                    return;
                case R.id.wa_gif_item:
                    startIntent(view.getContext(), 3006);
                    CleanMasterStatHelper.WhatsApp.recordResultAction("wallpaper_action", "click");
                    return;
                case R.id.wa_other_item:
                    startIntent(view.getContext(), 3005);
                    CleanMasterStatHelper.WhatsApp.recordResultAction("chatvoice_action", "click");
                    return;
                default:
                    return;
            }
        } else if (this.functionId == 1) {
            startIntent(view.getContext(), 3001);
            CleanMasterStatHelper.WhatsApp.recordResultAction("image_action", "click");
        } else if (this.functionId == 2) {
            startIntent(view.getContext(), 3003);
            CleanMasterStatHelper.WhatsApp.recordResultAction("video_action", "click");
        } else if (this.functionId == 3) {
            startIntent(view.getContext(), 3004);
            CleanMasterStatHelper.WhatsApp.recordResultAction("audio_action", "click");
        }
    }

    /**
     * Opens the detail screen for one group, passing the group's title resource from CleanTypeMap,
     * the group id, app id 4002 and a task id of -1.
     */
    private void startIntent(Context context, int group) {
        Intent in = new Intent(context, GroupDetailActivity.class);
        in.putExtra("group_title", CleanTypeMap.getTitleResId(group));
        in.putExtra("mi_group_id", group);
        in.putExtra("app_id", 4002);
        in.putExtra("task_id", -1);
        context.startActivity(in);
    }

    @Override
    public int getLayoutId() {
        return sFunction2LayoutIds.get(this.functionId, -1);
    }

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public int getTitleId() {
        return this.titleId;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    @Override
    public void bindView(int position, View view, Context context) {
        Object holderObj = view.getTag();
        if (holderObj != null && (holderObj instanceof WaResultAdapter.BaseViewHolder)) {
            Resources res = context.getResources();
            // Same app id as startIntent, so the sizes shown match the groups the rows open.
            CleanItemStore storage = StorageRegistry.getSharedInstance().getStorage(4002);
            switch (this.functionId) {
                case 1: {
                    WaResultAdapter.ImageVideoViewHolder holder = (WaResultAdapter.ImageVideoViewHolder) holderObj;
                    holder.position = position;
                    // Image and video rows share a layout, so each row first shows its own cells
                    // and hides the other kind. 0 is VISIBLE and 8 is GONE.
                    for (ImageView img : holder.imgs) {
                        img.setVisibility(0);
                    }
                    for (FrameLayout video : holder.videos) {
                        video.setVisibility(8);
                    }
                    holder.typeIcon.setImageResource(R.drawable.deepclean_icon_image);
                    // Group 3001 is the group onClick opens for this row, so the button shows that
                    // group's total.
                    long totalSize = storage.sizeOfGroup(3001);
                    TextView textView = holder.title;
                    int titleResId = this.titleId;
                    textView.setText(titleResId > 0 ? res.getString(titleResId) : this.title);
                    // The count is narrowed to int both to pick the plural form and as the number
                    // shown.
                    holder.cnt.setText(res.getQuantityString(R.plurals.wa_image_count, (int) this.count, new Object[]{Integer.valueOf((int) this.count)}));
                    holder.btn.setText(res.getString(R.string.wa_clean_button, new Object[]{FileSizeFormatter.formatSize(context, totalSize)}));
                    // Every slot starts INVISIBLE, so slots without a path stay blank while
                    // keeping their place in the grid.
                    for (int i = 0; i < holder.imgs.size(); i++) {
                        holder.imgs.get(i).setVisibility(4);
                    }
                    // With six paths slots 0 to 3 are filled. With two paths only slots 0 and 1
                    // show, and 2 and 3 stay blank. An empty path leaves its own slot blank
                    // without shifting later paths.
                    for (int i = 0; i < this.imagePaths.size() && i < 4; i++) {
                        String path = this.imagePaths.get(i);
                        if (!TextUtils.isEmpty(path)) {
                            ImageLoader.displayImage(ImageSource.FileSourceType.FILE.wrap(path), holder.imgs.get(i), WaImageLoadOptions.sCropOptions, WaImageLoadOptions.sThumbSize);
                            holder.imgs.get(i).setVisibility(0);
                        } else {
                            holder.imgs.get(i).setVisibility(4);
                        }
                    }
                    return;
                }
                case 2: {
                    WaResultAdapter.ImageVideoViewHolder holder = (WaResultAdapter.ImageVideoViewHolder) holderObj;
                    holder.position = position;
                    // Mirror of the image case: image cells are removed from layout and the video
                    // frames are used instead.
                    for (ImageView img : holder.imgs) {
                        img.setVisibility(8);
                    }
                    for (FrameLayout video : holder.videos) {
                        video.setVisibility(0);
                    }
                    holder.typeIcon.setImageResource(R.drawable.deepclean_icon_video);
                    // Group 3003 matches the group onClick opens for video rows.
                    long totalSize = storage.sizeOfGroup(3003);
                    TextView textView = holder.title;
                    int titleResId = this.titleId;
                    textView.setText(titleResId > 0 ? res.getString(titleResId) : this.title);
                    holder.cnt.setText(res.getQuantityString(R.plurals.wa_video_count, (int) this.count, new Object[]{Integer.valueOf((int) this.count)}));
                    holder.btn.setText(res.getString(R.string.wa_clean_button, new Object[]{FileSizeFormatter.formatSize(context, totalSize)}));
                    // Frames start INVISIBLE and become visible only once a thumbnail is loaded
                    // into them.
                    for (FrameLayout video : holder.videos) {
                        video.setVisibility(4);
                    }
                    if (holder.videos != null && holder.videos.size() > 0) {
                        for (int i = 0; i < this.videoImagePaths.size() && i < 4; i++) {
                            String path = this.videoImagePaths.get(i);
                            // The thumbnail goes into the frame's first child, which must be an
                            // ImageView. A frame without one, or a blank path, leaves that frame
                            // invisible.
                            if ((holder.videos.get(i) instanceof FrameLayout) && holder.videos.get(i).getChildCount() > 0) {
                                View v = holder.videos.get(i).getChildAt(0);
                                if (!TextUtils.isEmpty(path) && v != null && (v instanceof ImageView)) {
                                    ImageLoader.displayImage(ImageSource.FileSourceType.FILE.wrap(path), (ImageView) v, WaImageLoadOptions.sVideoOptions, WaImageLoadOptions.sThumbSize);
                                    holder.videos.get(i).setVisibility(0);
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                case 3: {
                    WaResultAdapter.AudioViewHolder audioHolder = (WaResultAdapter.AudioViewHolder) holderObj;
                    audioHolder.position = position;
                    // Without a store the audio row keeps whatever texts the view held before,
                    // with only its position updated.
                    if (storage == null) {
                        return;
                    }
                    audioHolder.typeIcon.setImageResource(R.drawable.wa_icon_audio);
                    long total = storage.sizeOfGroup(3004);
                    audioHolder.title.setText(res.getString(R.string.wa_audio_title));
                    // The plural string goes through Html.fromHtml, so its text may carry markup.
                    audioHolder.desc.setText(Html.fromHtml(res.getQuantityString(R.plurals.wa_audio_count, (int) this.count, new Object[]{Integer.valueOf((int) this.count)})));
                    audioHolder.btn.setText(res.getString(R.string.wa_clean_button, new Object[]{FileSizeFormatter.formatSize(context, total)}));
                    return;
                }
                case 4: {
                    // Function ids 4 and 8 bind the same way and share one layout.
                    WaResultAdapter.GroupTitleViewHolder groupHolder = (WaResultAdapter.GroupTitleViewHolder) holderObj;
                    TextView textView = groupHolder.title;
                    int titleResId = this.titleId;
                    textView.setText(titleResId > 0 ? res.getString(titleResId) : this.title);
                    return;
                }
                case 5: {
                    WaResultAdapter.FinishViewHolder finishViewHolder = (WaResultAdapter.FinishViewHolder) holderObj;
                    finishViewHolder.position = position;
                    // The finish row is the one place that shows this model's own size field.
                    finishViewHolder.title.setText(FileSizeFormatter.formatSize(context, this.size));
                    return;
                }
                case 6: {
                    WaResultAdapter.DeepViewHolder deepViewHolder = (WaResultAdapter.DeepViewHolder) holderObj;
                    deepViewHolder.position = position;
                    // With no sub-rows nothing is filled. Otherwise sub-rows 0 to 3 are filled in
                    // order with groups 3002, 3007, 3006 and 3005, and each group's size is sent
                    // to the stats helper.
                    if (deepViewHolder.dpItems == null || deepViewHolder.dpItems.isEmpty()) {
                        return;
                    }
                    fillDpItem(storage, 3002, R.string.wa_group_doc, R.drawable.wa_icon_doc, deepViewHolder.dpItems.get(0), context);
                    CleanMasterStatHelper.WhatsApp.recordResultSize("doc_size", storage.getGroupSize(3002));
                    fillDpItem(storage, 3007, R.string.wa_group_gif, R.drawable.wa_icon_gif, deepViewHolder.dpItems.get(1), context);
                    CleanMasterStatHelper.WhatsApp.recordResultSize("gif_size", storage.getGroupSize(3007));
                    fillDpItem(storage, 3006, R.string.wa_group_wallpaper, R.drawable.wa_icon_wallpaper, deepViewHolder.dpItems.get(2), context);
                    CleanMasterStatHelper.WhatsApp.recordResultSize("wallpaper_size", storage.getGroupSize(3006));
                    fillDpItem(storage, 3005, R.string.wa_group_voice, R.drawable.wa_icon_voice, deepViewHolder.dpItems.get(3), context);
                    CleanMasterStatHelper.WhatsApp.recordResultSize("chatvoice_size", storage.getGroupSize(3005));
                    return;
                }
                // Function id 7 has nothing to bind.
                case 7:
                    return;
                case 8: {
                    WaResultAdapter.GroupTitleViewHolder groupHolder = (WaResultAdapter.GroupTitleViewHolder) holderObj;
                    TextView textView = groupHolder.title;
                    int titleResId = this.titleId;
                    textView.setText(titleResId > 0 ? res.getString(titleResId) : this.title);
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Fills one deep-clean sub-row with its group's formatted size from the store, an icon and a
     * title string.
     */
    private void fillDpItem(CleanItemStore itemStore, int groupId, int resTitleId, int resIconId, WaResultAdapter.DpItemViewHolder dpItemViewHolder, Context context) {
        long Size = itemStore.sizeOfGroup(groupId);
        dpItemViewHolder.size.setText(FileSizeFormatter.formatSize(context, Size));
        dpItemViewHolder.icon.setImageResource(resIconId);
        dpItemViewHolder.summary.setText(context.getResources().getString(resTitleId));
    }
}
