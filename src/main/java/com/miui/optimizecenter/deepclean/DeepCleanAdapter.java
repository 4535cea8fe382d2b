/*
 * Backs the deep-clean card list with one flat list of DeepCleanBean rows whose getType() picks
 * the holder: 0 title, 1 group header, 2 item row (ActionViewHolder), 3 space. setItems replaces
 * the whole list. Single-row changes are posted through an AnimationSafeRunner created on attach
 * and cancelled on detach, so updateItem, refreshGroup and onItemFinished need an attached
 * RecyclerView. Rows are located by their DeepCleanType together with the group header above them,
 * and partial redraws use the "UPLOAD" payload. Group headers carry the count and summed size of
 * the item rows below them.
 */
package com.miui.optimizecenter.deepclean;

import viewholder.ActionViewHolder;
import viewholder.BaseItemViewHolder;
import viewholder.GroupViewHolder;
import viewholder.SpaceViewHolder;
import viewholder.TitleViewHolder;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.deepclean.bean.DeepCleanGroupBean;
import com.miui.optimizecenter.deepclean.bean.DeepCleanHeadBean;
import com.miui.optimizecenter.deepclean.bean.DeepCleanItemBean;

import java.util.ArrayList;
import java.util.List;

import com.miui.optimizecenter.deepclean.bean.DeepCleanBean;

import miui.os.Build;

import miuix.recyclerview.card.CardGroupAdapter;

public class DeepCleanAdapter extends CardGroupAdapter<RecyclerView.ViewHolder> {
    /**
     * Handed to each ActionViewHolder so item rows can report actions.
     */
    private final AdapterListener listener;
    /**
     * Set in onAttachedToRecyclerView and null before that.
     */
    private AnimationSafeRunner updater;
    /**
     * Rows in display order; an index here is the adapter position.
     */
    private final List items = new ArrayList();

    public interface AdapterListener {
        void onAction(int i);
    }

    public DeepCleanAdapter(AdapterListener adapterListener) {
        this.listener = adapterListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.updater = new AnimationSafeRunner(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.updater.cancelPending();
    }

    @NonNull
    @Override
    public BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate;
        // Any view type outside 0 to 3 gets a holder around an empty plain View.
        if (i == 0) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(TitleViewHolder.getLayoutId(), viewGroup, false);
            return new TitleViewHolder(inflate);
        } else if (i == 1) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(GroupViewHolder.getLayoutId(), viewGroup, false);
            return new GroupViewHolder(inflate);
        } else if (i == 2) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(ActionViewHolder.getLayoutId(), viewGroup, false);
            return new ActionViewHolder(inflate, this.listener);
        } else if (i != 3) {
            return new BaseItemViewHolder(new View(viewGroup.getContext()), null);
        } else {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(SpaceViewHolder.getLayoutId(), viewGroup, false);
            return new SpaceViewHolder(inflate, null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindItem((BaseItemViewHolder) holder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i, @NonNull List<Object> list) {
        bindItemWithPayload((BaseItemViewHolder) holder, i, list);
    }

    public void bindItem(@NonNull BaseItemViewHolder baseItemViewHolder, int i) {
        baseItemViewHolder.bind((DeepCleanBean) this.items.get(i));
    }

    /**
     * A payload list containing "UPLOAD" rebinds only the changed values through bindPayload;
     * other payloads go to the parent class.
     */
    public void bindItemWithPayload(@NonNull BaseItemViewHolder baseItemViewHolder, int i, @NonNull List<Object> list) {
        if (list.contains("UPLOAD")) {
            baseItemViewHolder.bindPayload((DeepCleanBean) this.items.get(i), "UPLOAD");
        } else {
            super.onBindViewHolder(baseItemViewHolder, i, list);
        }
    }

    @Override
    public void setHasStableIds() {
    }

    @Override
    public int getItemViewType(int i) {
        return ((DeepCleanBean) this.items.get(i)).getType();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the live list, not a copy; changes made through it are not notified to the view.
     */
    public List getItems() {
        return this.items;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
        Log.d("DeepCleanAdapter", "start");
        updateGroupInfo();
    }

    /**
     * Applies only when the first row is the title (type 0), copying the info into it and
     * redrawing it with the payload; the list must hold at least one row.
     */
    public void setHeadInfo(DeepCleanHeadBean deepCleanHeadBean) {
        if (((DeepCleanBean) this.items.get(0)).getType() != 0) {
            return;
        }
        ((DeepCleanHeadBean) this.items.get(0)).setInfo(deepCleanHeadBean);
        notifyItemChanged(0, "UPLOAD");
    }

    /**
     * Finds the item row for the bean's scan type, copies its count and size in, redraws it, then
     * re-sums the header above; when no row matches, only the group refresh runs.
     */
    public void updateItem(DeepCleanItemBean deepCleanItemBean) {
        this.updater.post(new Runnable() {
            @Override
            public void run() {
                Pair findPositions = findPositions(deepCleanItemBean.getScanType());
                if (((Integer) findPositions.second).intValue() != -1) {
                    ((DeepCleanItemBean) items.get(((Integer) findPositions.second).intValue())).setInfo(deepCleanItemBean.getCount(), deepCleanItemBean.getSize());
                    notifyItemChanged(((Integer) findPositions.second).intValue(), "UPLOAD");
                }
                refreshGroup(((Integer) findPositions.first).intValue());
                updateGroupInfo();
            }
        });
    }

    /**
     * Re-sums the header at index i from the item rows after it; -1, an empty list, an
     * out-of-range index, a non-header row or a tool group all leave it unchanged.
     */
    private void refreshGroup(int i) {
        this.updater.post(new Runnable() {
            @Override
            public void run() {
                if (i != -1) {
                    if (items.size() == 0) {
                        return;
                    }
                    // A list ending in a header means that header has no items, so it is removed
                    // and nothing is summed.
                    if (items.get(items.size() - 1) instanceof DeepCleanGroupBean) {
                        int last = items.size() - 1;
                        items.remove(last);
                        notifyItemRemoved(last);
                        return;
                    } else if (i >= items.size()) {
                        return;
                    } else {
                        if (items.get(i) instanceof DeepCleanGroupBean) {
                            DeepCleanGroupBean deepCleanGroupBean = (DeepCleanGroupBean) items.get(i);
                            if (deepCleanGroupBean.isToolGroup()) {
                                return;
                            }
                            // sum up the items that follow this group up to the next group
                            int i2 = i + 1;
                            int i3 = 0;
                            long j = 0;
                            while (i2 < items.size() && !(items.get(i2) instanceof DeepCleanGroupBean)) {
                                if (items.get(i2) instanceof DeepCleanItemBean) {
                                    DeepCleanItemBean deepCleanItemBean = (DeepCleanItemBean) items.get(i2);
                                    i3++;
                                    j += deepCleanItemBean.getSize();
                                }
                                i2++;
                            }
                            // Example: header at 1, items at 2 (size 100) and 3 (size 50), header
                            // at 4, giving setGroupInfo(2, 150).
                            deepCleanGroupBean.setGroupInfo(i3, j);
                            notifyItemChanged(i, "UPLOAD");
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewGroup(int i) {
        DeepCleanBean deepCleanBean= ((DeepCleanBean) this.items.get(i));
        if (deepCleanBean instanceof DeepCleanItemBean) {
            if (isGroupScanType(((DeepCleanItemBean) deepCleanBean).getScanType())) {
                Log.i(TAG, "group  1");
                return  1;
            }else{
                Log.i(TAG, "group  0");
                return  0;
            }
        }else{
            Log.i(TAG, "group  GROUP_ID_NONE");
            // no group
            return  Integer.MIN_VALUE;
        }
    }

    private static final String TAG = "DeepCleanAdapter";

    public boolean isGroupScanType(DeepCleanType category) {
        Log.i(TAG, "getItemViewGroup"+category.name());
        // && binds tighter than ||, so IMAGE counts only on non-global builds, while WECHAT,
        // WECHAT_CHAT, WHAT_APP, FACEBOOK and QQ count on every build.
        return !Build.IS_GLOBAL_BUILD && category == DeepCleanType.IMAGE || category == DeepCleanType.WECHAT || category == DeepCleanType.WECHAT_CHAT || category == DeepCleanType.WHAT_APP || category == DeepCleanType.FACEBOOK || category == DeepCleanType.QQ;
    }

    // first: index of the last group header before the item, second: index of the item
    private Pair findPositions(DeepCleanType category) {
        // For rows [title, group, IMAGE item, group, VIDEO item], VIDEO gives (3, 4); a type with
        // no row gives -1 as the second value, and the first holds the last header seen.
        int i = -1;
        int i2 = -1;
        for (int i3 = 0; i3 < this.items.size(); i3++) {
            if (((DeepCleanBean) this.items.get(i3)).getType() == 1) {
                i2 = i3;
            }
            if (((DeepCleanBean) this.items.get(i3)).getType() == 2 && ((DeepCleanItemBean) this.items.get(i3)).getScanType() == category) {
                i = i3;
                break;
            }
        }
        return new Pair(Integer.valueOf(i2), Integer.valueOf(i));
    }

    /**
     * Marks the row's scan as finished; a non-messenger row with size 0 whose size can be shown is
     * removed, and any other row is redrawn.
     */
    public void onItemFinished(DeepCleanType category) {
        Log.d("DeepCleanAdapter", "itemFinish " + category);
        updater.post(new Runnable() {
            @Override
            public void run() {
                Pair findPositions = findPositions(category);
                if (((Integer) findPositions.second).intValue() != -1 && ((Integer) findPositions.second).intValue() < items.size() && items.get(((Integer) findPositions.second).intValue()) instanceof DeepCleanItemBean) {
                    DeepCleanItemBean deepCleanItemBean = (DeepCleanItemBean) items.get(((Integer) findPositions.second).intValue());
                    deepCleanItemBean.scanFinish();
                    if (!DeepCleanType.isMessengerApp(deepCleanItemBean.getScanType()) && deepCleanItemBean.getSize() == 0 && deepCleanItemBean.canShowSize()) {
                        Log.d("DeepCleanAdapter", "remove scanType = " + deepCleanItemBean.getScanType() + ", index = " + findPositions.second);
                        items.remove(((Integer) findPositions.second).intValue());
                        int last = items.size() - 1;
                        // If removal leaves a header at the end, that header goes too and a
                        // two-row removal is reported from its index.
                        if (items.get(last) instanceof DeepCleanGroupBean) {
                            items.remove(last);
                            notifyItemRangeRemoved(last, 2);
                        } else {
                            notifyItemRemoved(((Integer) findPositions.second).intValue());
                            // Otherwise the header above is re-summed without the removed row.
                            refreshGroup(((Integer) findPositions.first).intValue());
                        }
                    } else {
                        notifyItemChanged(((Integer) findPositions.second).intValue(), "UPLOAD");
                    }
                }
            }
        });
    }
}
