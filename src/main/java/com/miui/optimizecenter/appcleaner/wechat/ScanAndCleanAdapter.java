/*
 * A ListView adapter over a caller-supplied list of BaseItemModel rows. Each model's layout id
 * picks its view type, so recycled views always match the layout. getView inflates or reuses a
 * row, binds it through the model, and then stores the row's size TextView in one of three slots.
 * updateSizeOnly later rewrites only those stored size texts from the models' current sizes, so it
 * affects only rows that getView has already bound.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import format.FileSizeFormatter;

import android.content.res.Resources;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.appcleaner.view.ScanProgressBar;

import java.util.ArrayList;
import java.util.Iterator;

public class ScanAndCleanAdapter extends BaseAdapter {
    /**
     * Maps a layout id to a view type from 0 to 2; a layout not listed here reads as 0.
     */
    private static final SparseIntArray ITEM_TYPES = new SparseIntArray();
    private static final int SIZE_VIEW_TYPE_CACHE = 2;
    private static final int SIZE_VIEW_TYPE_NORMAL = 1;
    private static final int SIZE_VIEW_TYPE_TOTAL = 3;
    private ArrayList<BaseItemModel> mDataSource;
    /**
     * Holds one view per slot, so a later row with the same slot replaces an earlier one.
     */
    private SparseArray<TextView> mSizeViewList = new SparseArray<>();

    static {
        ITEM_TYPES.put(R.layout.optimize_fragment_main_item_scanning, 0);
        ITEM_TYPES.put(R.layout.scan_and_clean_header_list_item, 1);
        ITEM_TYPES.put(R.layout.scan_and_clean_list_item, 2);
    }

    /**
     * The list is kept by reference, so later changes to it show up through getCount and getView.
     */
    public ScanAndCleanAdapter(ArrayList<BaseItemModel> arrayList) {
        new ArrayList<>();
        this.mDataSource = arrayList;
    }

    /**
     * A CleaningItemModel goes to slot 1 when its type is 1001 and to slot 2 otherwise; the header
     * goes to slot 3.
     */
    private void saveSizeViewForAnim(BaseItemModel baseItemModel, View view) {
        if (baseItemModel instanceof CleaningItemModel) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            int type = ((CleaningItemModel) baseItemModel).getType();
            this.mSizeViewList.put(type == 1001 ? 1 : 2, viewHolder.sizeView);
        } else if (baseItemModel instanceof CleaningHeadItemModel) {
            this.mSizeViewList.put(SIZE_VIEW_TYPE_TOTAL, ((ViewHolder) view.getTag()).sizeView);
        }
    }

    public int getCount() {
        return this.mDataSource.size();
    }

    public Object getItem(int i) {
        return this.mDataSource.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public int getItemViewType(int i) {
        return ITEM_TYPES.get(this.mDataSource.get(i).getLayoutId());
    }

    /**
     * A recycled view always comes from the same view type, so it already carries a ViewHolder for
     * the right layout.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        BaseItemModel baseItemModel = this.mDataSource.get(i);
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(baseItemModel.getLayoutId(), viewGroup, false);
            view.setTag(new ViewHolder(view));
        }
        Resources resources = view.getResources();
        // Runs on every bind because a recycled view can move between position 0, which gets the
        // taller title height, and the other positions.
        if (i == 0) {
            view.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.optimize_main_title_height));
        } else {
            view.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.optimize_main_item_height));
        }
        baseItemModel.bindView(i, view, viewGroup.getContext());
        saveSizeViewForAnim(baseItemModel, view);
        return view;
    }

    public int getViewTypeCount() {
        return ITEM_TYPES.size();
    }

    /**
     * Walks all models and formats each size with the application context. Several non-1001 items
     * all write to slot 2, so the last one in list order decides that text.
     */
    public void updateSizeOnly() {
        Iterator<BaseItemModel> it = this.mDataSource.iterator();
        while (it.hasNext()) {
            BaseItemModel baseItemModel = it.next();
            int type;
            if (baseItemModel instanceof CleaningHeadItemModel) {
                TextView textView = this.mSizeViewList.get(SIZE_VIEW_TYPE_TOTAL);
                if (textView != null) {
                    textView.setText(FileSizeFormatter.format(Application.getInstance(), ((CleaningHeadItemModel) baseItemModel).getSize()));
                }
            } else if (baseItemModel instanceof CleaningItemModel) {
                CleaningItemModel cleaningItemModel = (CleaningItemModel) baseItemModel;
                type = cleaningItemModel.getType();
                TextView textView2 = this.mSizeViewList.get(type == 1001 ? 1 : 2);
                if (textView2 != null) {
                    textView2.setText(FileSizeFormatter.format(Application.getInstance(), cleaningItemModel.getSize()));
                }
            }
        }
    }

    /**
     * Caches the row's child views; a field stays null when the inflated layout has no view with
     * that id.
     */
    public static class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView summaryView;
        TextView sizeView;
        ScanProgressBar scanProgressBar;

        public ViewHolder(View view) {
            if (view == null) {
                return;
            }
            iconView = (ImageView) view.findViewById(R.id.icon);
            titleView = (TextView) view.findViewById(R.id.title);
            summaryView = (TextView) view.findViewById(R.id.tv_summary);
            sizeView = (TextView) view.findViewById(R.id.size);
            scanProgressBar = (ScanProgressBar) view.findViewById(R.id.scan_progress_bar);
        }
    }
}
