/*
 * Header row model that carries icon, title, summary and summary-color resource ids plus a byte
 * size. The constructor fixes the header layout, which ScanAndCleanAdapter maps to view type 1.
 * That adapter inflates the row and tags it with a ViewHolder before calling bindView.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import format.FileSizeFormatter;

import android.content.Context;
import android.view.View;

import com.miui.optimizecenter.R;

public class CleaningHeadItemModel extends BaseItemModel {
    private static final String TAG = "ScanningItemModel";
    private long size;
    private int iconResId;
    private int titleResId;
    private int summaryResId;
    private int summaryColorResId;

    /**
     * The size starts at 0 until setSize is called.
     */
    public CleaningHeadItemModel(int i, int i2, int i3, int i4) {
        this(i, i2, i3, i4, 0);
    }

    public CleaningHeadItemModel(int i, int i2, int i3, int i4, long j) {
        this.size = j;
        this.iconResId = i;
        this.titleResId = i2;
        this.summaryResId = i3;
        this.summaryColorResId = i4;
        setLayoutId(R.layout.scan_and_clean_header_list_item);
    }

    /**
     * The view's tag must be a ScanAndCleanAdapter.ViewHolder. All four ids are resolved to
     * resources here at bind time, and the size is formatted with FileSizeFormatter.
     */
    public void bindView(int i, View view, Context context) {
        ScanAndCleanAdapter.ViewHolder viewHolder = (ScanAndCleanAdapter.ViewHolder) view.getTag();
        viewHolder.iconView.setImageResource(this.iconResId);
        viewHolder.titleView.setText(this.titleResId);
        viewHolder.summaryView.setText(this.summaryResId);
        viewHolder.summaryView.setTextColor(context.getResources().getColor(this.summaryColorResId));
        viewHolder.sizeView.setText(FileSizeFormatter.format(context, this.size));
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public long getSize() {
        return this.size;
    }

    public int getSummaryColorResId() {
        return this.summaryColorResId;
    }

    public int getSummaryResId() {
        return this.summaryResId;
    }

    public int getTitleResId() {
        return this.titleResId;
    }

    public void setIconResId(int i) {
        this.iconResId = i;
    }

    /**
     * This changes only the model. The shown text changes on the next bind, or when the adapter's
     * updateSizeOnly rewrites the stored total size view.
     */
    public void setSize(long j) {
        this.size = j;
    }

    public void setSummaryColorResId(int i) {
        this.summaryColorResId = i;
    }

    public void setSummaryResId(int i) {
        this.summaryResId = i;
    }

    public void setTitleResId(int i) {
        this.titleResId = i;
    }
}
