/*
 * Shows the WhatsApp clean result list in a RecyclerView, where each BaseModel supplies its layout
 * id and binds and handles its own row. The two static tables translate between layout ids and
 * view types, so getItemViewType and onCreateViewHolder agree on which holder class to build.
 * Clicks reach onClick through the view-holder tag on each clickable view: the finish row calls
 * the registered clear callback, and other rows go to the model at the holder's current position.
 * addGlobalAdBean and removeGlobalAdBean insert, replace or drop an ad entry and send the matching
 * change notification.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp.ui;

import com.miui.optimizecenter.R;
import holders.GlobalAdViewHolder;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.deepclean.appclean.whatsapp.model.ItemModel;
import com.miui.optimizecenter.information.model.GlobalAdBean;
import com.miui.optimizecenter.information.model.BaseModel;

import view.CheckableViewHelper;
import viewutil.ViewClickHelper;

import java.util.ArrayList;
import java.util.List;

public class WaResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Type 2 is the group-title type that WaMainItemDecoration checks. A layout id missing from
     * sLayoutId2Type maps to 0, because SparseIntArray.get returns 0 for unknown keys.
     */
    public static final SparseIntArray sType2LayoutId = new SparseIntArray();
    public static final SparseIntArray sLayoutId2Type = new SparseIntArray();

    /**
     * getData returns this list itself, so changes made through it bypass the adapter's change
     * notifications.
     */
    private List<BaseModel> mData = new ArrayList<>();

    /**
     * Must be set before a finish row is clicked, because onClick calls it without a null check.
     */
    private onClickClearCallback clearCallback;

    public interface onClickClearCallback {
        void onClickClear(Context context);
    }

    static {
        sLayoutId2Type.put(R.layout.item_list_image_video, 0);
        sLayoutId2Type.put(R.layout.item_list_audio, 1);
        sLayoutId2Type.put(R.layout.item_list_group_title, 2);
        sLayoutId2Type.put(R.layout.item_list_top_finish, 3);
        sLayoutId2Type.put(R.layout.item_list_top_finish_divider, 4);
        sLayoutId2Type.put(R.layout.item_list_deep_clean_entry, 5);
        sLayoutId2Type.put(R.layout.item_list_global_ad, 10);


        sType2LayoutId.put(0, R.layout.item_list_image_video);
        sType2LayoutId.put(1, R.layout.item_list_audio);
        sType2LayoutId.put(2, R.layout.item_list_group_title);
        sType2LayoutId.put(3, R.layout.item_list_top_finish);
        sType2LayoutId.put(4, R.layout.item_list_top_finish_divider);
        sType2LayoutId.put(5, R.layout.item_list_deep_clean_entry);
        sType2LayoutId.put(10, R.layout.item_list_global_ad);

    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter.
     */
    public WaResultAdapter(List<BaseModel> data) {
        mData.clear();
        mData.addAll(data);
    }

    public WaResultAdapter setOnClickClearCallback(onClickClearCallback clearCallback) {
        this.clearCallback = clearCallback;
        return this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder class is chosen by layout id. item_list_top_finish_divider has no case and
        // falls back to a plain BaseViewHolder, which gets no click wiring.
        int layoutId = sType2LayoutId.get(viewType);

        View root = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        RecyclerView.ViewHolder holder;
        switch (layoutId) {
            case R.layout.item_list_image_video:
                holder = new ImageVideoViewHolder(root);
                break;
            case R.layout.item_list_audio:
                holder = new AudioViewHolder(root);
                break;
            case R.layout.item_list_group_title:
                holder = new GroupTitleViewHolder(root);
                break;
            case R.layout.item_list_top_finish:
                holder = new FinishViewHolder(root);
                break;
            case R.layout.item_list_deep_clean_entry:
                holder = new DeepViewHolder(root);
                break;
            case R.layout.item_list_global_ad:
                holder = new AdViewHolder(root);
                break;
            default:
                holder = new BaseViewHolder(root);
                break;
        }
        setHolderClick(holder);
        return holder;
    }

    /**
     * Each deep-clean sub-row is tagged with the outer DeepViewHolder, so onClick can read the row
     * position from it. Image, audio and finish rows tag only their button here; onBindViewHolder
     * tags their item view. Ad rows get no click listener and keep the ad view holder as their
     * tag.
     */
    private void setHolderClick(RecyclerView.ViewHolder holder) {
        if (holder instanceof DeepViewHolder) {
            List<DpItemViewHolder> dpItems = ((DeepViewHolder) holder).dpItems;
            for (DpItemViewHolder item : dpItems) {
                ViewClickHelper.setClickListener(item.itemView, this);
                ViewClickHelper.setViewHolderTag(item.itemView, holder);
                CheckableViewHelper.enableTouchFeedback(item.itemView);
            }
            return;
        }

        if (holder instanceof ImageVideoViewHolder || holder instanceof AudioViewHolder || holder instanceof FinishViewHolder) {
            ViewClickHelper.setViewHolderTag(((BaseViewHolder) holder).btn, holder);
            ViewClickHelper.setClickListener(holder.itemView, this);
            ViewClickHelper.setClickListener(((BaseViewHolder) holder).btn, this);

            CheckableViewHelper.enableTouchFeedback(holder.itemView);
            CheckableViewHelper.enableTouchFeedback(((BaseViewHolder) holder).btn);
        } else if (holder instanceof AdViewHolder) {
            holder.itemView.setTag(((AdViewHolder) holder).adVH);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseModel model = mData.get(position);
        View view = holder.itemView;
        // Ad rows keep the tag set in setHolderClick and get the card background. Every other row
        // is re-tagged with its holder on each bind.
        if (model instanceof GlobalAdBean) {
            holder.itemView.setBackgroundResource(R.drawable.se_border_item_white_card);
        } else {
            ViewClickHelper.setViewHolderTag(holder.itemView, holder);
        }


        model.bindView(position, view, view.getContext());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns null for positions past the end instead of throwing.
     */
    private BaseModel getItemData(int position) {
        if (mData != null && mData.size() > position) {
            return mData.get(position);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end give -1, which has no entry in sType2LayoutId.
        if (position >= mData.size()) {
            return -1;
        }
        BaseModel model = mData.get(position);
        return sLayoutId2Type.get(model.getLayoutId());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) return;

        if (!(tag instanceof BaseViewHolder)) return;

        BaseViewHolder holder = (BaseViewHolder) v.getTag();

        // The position is read at click time, so it reflects inserts and removals made after the
        // row was bound.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (holder instanceof FinishViewHolder) {
            clearCallback.onClickClear(v.getContext());
        } else {
            BaseModel model = getItemData(position);
            if (model != null) {
                model.onClick(v);
            }
        }
    }

    public List<BaseModel> getData() {
        return mData;
    }


    /**
     * Scans every non-ad entry and remembers the last index whose model is not in data; only that
     * one entry is removed and announced per call. Example: mData [A, ad, B, C] with data [A]
     * marks B and then C, so only C at index 3 is removed. If every entry is still present, all
     * rows are rebound. Entries in data are never added to mData.
     */
    public void refreshData(List<BaseModel> data) {
        int remove = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (!(mData.get(i) instanceof GlobalAdBean)) {
                if (!data.contains(mData.get(i))) {
                    remove = i;
                }
            }
        }

        if (remove != -1) {
            mData.remove(remove);
            notifyItemRemoved(remove);
        } else {
            notifyItemRangeChanged(0, mData.size());
        }
    }

    public static class AudioViewHolder extends BaseViewHolder {
        public TextView title;
        public ImageView typeIcon;
        public TextView desc;

        public AudioViewHolder(@NonNull View itemView) {
            super(itemView);

            typeIcon = itemView.findViewById(R.id.icon_img);
            title = itemView.findViewById(R.id.title_tv);
            btn = itemView.findViewById(R.id.item_btn);
            desc = itemView.findViewById(R.id.desc);


        }
    }

    public static class GroupTitleViewHolder extends BaseViewHolder {
        public TextView title;

        public GroupTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_tv);
        }
    }

    public static class FinishViewHolder extends BaseViewHolder {
        public TextView title;

        public FinishViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_tv);
            btn = itemView.findViewById(R.id.item_btn);
        }
    }

    public static class ImageVideoViewHolder extends BaseViewHolder {

        public ImageView typeIcon;
        public TextView title;
        public TextView cnt;
        /**
         * Filled with the preview groups' children in layout order. Each child is cast, so the
         * groups must contain only ImageView or FrameLayout children respectively.
         */
        public List<ImageView> imgs = new ArrayList<>();
        public List<FrameLayout> videos = new ArrayList<>();

        public ImageVideoViewHolder(@NonNull View itemView) {
            super(itemView);

            typeIcon = itemView.findViewById(R.id.icon_img);
            title = itemView.findViewById(R.id.title_tv);
            cnt = itemView.findViewById(R.id.cnt);
            btn = itemView.findViewById(R.id.item_btn);

            View imgGroup = itemView.findViewById(R.id.preview_img_gp);
            if (imgGroup instanceof ViewGroup) {
                ViewGroup gp = (ViewGroup) imgGroup;
                int gpCnt = gp.getChildCount();
                for (int i = 0; i < gpCnt; i++) {
                    imgs.add((ImageView) gp.getChildAt(i));
                }
            }
            View videoGroup = itemView.findViewById(R.id.preview_video_gp);
            if (videoGroup instanceof ViewGroup) {
                ViewGroup gp = (ViewGroup) videoGroup;
                int gpCnt = gp.getChildCount();
                for (int i = 0; i < gpCnt; i++) {
                    videos.add((FrameLayout) gp.getChildAt(i));
                }
            }
        }
    }

    public static class DeepViewHolder extends BaseViewHolder {
        public List<DpItemViewHolder> dpItems = new ArrayList<>();

        public DeepViewHolder(@NonNull View itemView) {
            super(itemView);

            // Four sub-rows in a fixed order: audio, doc, gif, other.
            View v = itemView.findViewById(R.id.wa_audio_item);
            dpItems.add(new DpItemViewHolder(v));
            v = itemView.findViewById(R.id.wa_doc_item);
            dpItems.add(new DpItemViewHolder(v));
            v = itemView.findViewById(R.id.wa_gif_item);
            dpItems.add(new DpItemViewHolder(v));
            v = itemView.findViewById(R.id.wa_other_item);
            dpItems.add(new DpItemViewHolder(v));
        }
    }

    public static class DpItemViewHolder {
        public View itemView;

        public ImageView icon;
        public TextView summary;
        public TextView size;

        public DpItemViewHolder(View v) {
            itemView = v;
            icon = itemView.findViewById(R.id.icon);
            summary = itemView.findViewById(R.id.summary);
            size = itemView.findViewById(R.id.size);

        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public Button btn;
        public int position;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    public static class AdViewHolder extends BaseViewHolder {
        public GlobalAdViewHolder adVH;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adVH = new GlobalAdViewHolder(itemView);
        }
    }


    /**
     * Does nothing for an ad with no native ad, with position -1 or that is closed. If the list
     * already holds an ad, the last one is replaced in place. Otherwise the ad is inserted at
     * model.position, clamped to the list size.
     */
    public void addGlobalAdBean(GlobalAdBean model) {
        if (model.nativeAd == null || model.position == -1 || model.isClosed()) {
            return;
        }
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i) instanceof GlobalAdBean) {
                mData.set(i, model);
                notifyItemChanged(i);
                return;
            }
        }
        int position = model.position;
        position = Math.min(position, mData.size());
        mData.add(position, model);

        // An ad that lands right after an ItemModel with function id 4 or 8 swaps places with it,
        // so the ad comes first. Example: with 3 entries and model.position 5, the position clamps
        // to 3; if entry 2 has id 4, the ad ends at 2, the item at 3, and the insert is announced
        // at 2.
        if (position >= 1) {
            if (mData.get(position - 1) instanceof ItemModel) {
                ItemModel item = (ItemModel) mData.get(position - 1);
                int functionId = item.getFunctionId();
                if (functionId == 4 || functionId == 8) {
                    mData.set(position, item);  // swap
                    mData.set(position - 1, model);  // swap
                    position--;
                }
            }
        }

        notifyItemInserted(position);

    }

    /**
     * Removes the last ad entry in the list, whichever bean it holds. The argument only decides
     * whether anything is done, through its native ad and position.
     */
    public void removeGlobalAdBean(GlobalAdBean model) {
        if (model.nativeAd == null || model.position == -1) {
            return;
        }
        int position = -1;
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i) instanceof GlobalAdBean) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }
}
