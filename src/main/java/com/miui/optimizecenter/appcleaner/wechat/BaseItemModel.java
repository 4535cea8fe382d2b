/*
 * Base row model for the scan-and-clean list. It holds the layout resource the adapter inflates
 * and an item type, and its bindView does nothing; subclasses override bindView to fill the row.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import android.content.Context;
import android.view.View;

public class BaseItemModel {
    private int itemType;
    private int layoutId;

    public static class ItemType {
        public static final int TYPE_SCANNING = 0;
    }

    public void bindView(int i, View view, Context context) {
    }

    public int getItemType() {
        return this.itemType;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public void setItemType(int i) {
        this.itemType = i;
    }

    public void setLayoutId(int i) {
        this.layoutId = i;
    }
}
