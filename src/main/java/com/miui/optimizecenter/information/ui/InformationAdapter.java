/*
 * Feeds a list of card models to a list view. Each model names its layout, builds the view holder
 * for a freshly inflated row and binds its own data. The adapter only maps layouts to view types,
 * stores the holder as the row's tag and sets the model as the click listener of the holder's
 * action button.
 */
package com.miui.optimizecenter.information.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miui.optimizecenter.information.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import adapter.ViewHolder;

/**
 * The information feed as a list: one row per card model. A row is inflated from the model's
 * layout, keeps the model's view holder as its tag and is bound by the model; rows of one layout
 * are recycled for each other.
 */
public class InformationAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<? extends BaseModel> mItems;
    private final List<Integer> mLayoutIds = new ArrayList<>();

    public InformationAdapter(Context context, List<? extends BaseModel> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list give null, which getItemViewType turns into the
        // ignored type.
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Types are given to layouts as they appear; a list adapter needs a fixed upper bound.
        return 16;
    }

    @Override
    public int getItemViewType(int position) {
        BaseModel model = (BaseModel) getItem(position);
        if (model == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int layoutId = model.getLayoutId();
        // Types are numbered in the order layouts are first met, and this call grows the list as a
        // side effect: layouts A, B, A give types 0, 1, 0. A seventeenth distinct layout gets
        // index 16 and falls back to the ignored type, so its rows are not recycled.
        int index = mLayoutIds.indexOf(layoutId);
        if (index < 0) {
            mLayoutIds.add(layoutId);
            index = mLayoutIds.size() - 1;
        }
        return index < getViewTypeCount() ? index : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseModel model = (BaseModel) getItem(position);
        View view = convertView;
        // A recycled row is reused only when its tag holds a holder; otherwise the model's layout
        // is inflated without attaching it, since the list attaches the row itself.
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            view = LayoutInflater.from(mContext).inflate(model.getLayoutId(), parent, false);
            view.setTag(model.createViewHolder(view));
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder.actionButton != null) {
            holder.actionButton.setOnClickListener(model);
        }
        model.bindView(position, view, mContext);
        return view;
    }
}
