/*
 * Groups the scanned items of one deep-clean category under BaseGroupModel's child list and
 * records whether the category's scan finished. The category is fixed at construction, and
 * getCategory, getType and getGroupId all return it.
 */
package com.miui.optimizecenter.deepclean;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import java.util.List;

/**
 * The scanned items of one deep-clean category, kept by UselessManager so a category screen opens
 * with what the overview scan found. The scan status is 0 until a scan of the category has
 * finished and its size was recorded.
 */
public class ScanResult extends BaseGroupModel {
    private final DeepCleanType category;
    private int scanStatus;

    public ScanResult(DeepCleanType category) {
        this.category = category;
    }

    public DeepCleanType getCategory() {
        return category;
    }

    public DeepCleanType getType() {
        return category;
    }

    public DeepCleanType getGroupId() {
        return category;
    }

    public int getScanStatus() {
        return scanStatus;
    }

    /**
     * Package-private, so only code in this package can mark a result as scanned;
     * UselessManager.updateSizes sets 1.
     */
    void setScanStatus(int scanStatus) {
        this.scanStatus = scanStatus;
    }

    public void addModel(BaseAppUselessModel model) {
        addChild(model);
    }

    public List<BaseAppUselessModel> getChildren() {
        return getChilds();
    }

    public BaseAppUselessModel getChild(int index) {
        return getChildAt(index);
    }

    public int getCount() {
        return getChildCount();
    }
}
