/*
 * Holds the icon, label, scanning flag and finish icon for one scanning row, and writes them into
 * the recycled row's holder when the list binds it.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import android.content.Context;
import android.view.View;

import com.miui.cleaner.R;

public class ScanningItemModel extends BaseItemModel {
    private final static String TAG = "ScanningItemModel";

    private int mIconResId;
    private int mTxtResId;
    private boolean mIsScanning;
    private int finishIconResId;

    public ScanningItemModel(int icon, int text, int finishIconResId, boolean scanning) {
        mIconResId = icon;
        mTxtResId = text;
        mIsScanning = scanning;
        this.finishIconResId = finishIconResId;
        // Item type 0 and this layout are set once here, and no setter changes them.
        setItemType(0);
        this.setLayoutId(R.layout.appcleaner_scanning_item_layout1);
    }

    @Override
    public void bindView(int itemPosition, View convertView, Context context) {
        // The tag must be a ScanAndCleanAdapter.ViewHolder with its icon, title and progress bar
        // filled in, or the cast or a field access fails.
        final ScanAndCleanAdapter.ViewHolder holder = (ScanAndCleanAdapter.ViewHolder) convertView.getTag();
        holder.iconView.setImageResource(mIconResId);
        holder.titleView.setText(mTxtResId);
        holder.scanProgressBar.setScanning(mIsScanning);
        holder.scanProgressBar.setFinishDrawable(finishIconResId);
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getTxtResId() {
        return mTxtResId;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public void setIconResId(int icon) {
        mIconResId = icon;
    }

    /**
     * Setters only change fields; the row shows the new values at its next bindView.
     */
    public void setScanning(boolean scanning) {
        mIsScanning = scanning;
    }

    public void setTxtResId(int text) {
        mTxtResId = text;
    }
}
