/*
 * Row model for one cleanable category, holding a title resource, a byte size and a type code. It
 * uses the plain list-item layout, which the adapter maps to view type 2.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import format.FileSizeFormatter;

import android.content.Context;
import android.view.View;

import com.miui.optimizecenter.R;

public class CleaningItemModel extends BaseItemModel {
    private static final String TAG = "ScanningItemModel";
    private long size;
    private int titleResId;
    /**
     * ScanAndCleanAdapter sends the size view of type 1001 to its slot 1 and of every other value
     * to slot 2.
     */
    private int type;

    /**
     * Size and type both start at 0, so such a row uses slot 2.
     */
    public CleaningItemModel(int i) {
        this(i, 0);
    }

    public CleaningItemModel(int i, long j) {
        this(i, j, 0);
    }

    public CleaningItemModel(int i, long j, int i2) {
        this.titleResId = i;
        this.size = j;
        this.type = i2;
        setLayoutId(R.layout.scan_and_clean_list_item);
    }

    /**
     * Binds only the title and the formatted size; the holder's icon and summary are left as they
     * are.
     */
    public void bindView(int i, View view, Context context) {
        ScanAndCleanAdapter.ViewHolder viewHolder = (ScanAndCleanAdapter.ViewHolder) view.getTag();
        viewHolder.titleView.setText(this.titleResId);
        viewHolder.sizeView.setText(FileSizeFormatter.format(context, this.size));
    }

    public long getSize() {
        return this.size;
    }

    public int getTitleResId() {
        return this.titleResId;
    }

    public int getType() {
        return this.type;
    }

    public void setSize(long j) {
        this.size = j;
    }

    public void setTitleResId(int i) {
        this.titleResId = i;
    }

    public void setType(int i) {
        this.type = i;
    }
}
