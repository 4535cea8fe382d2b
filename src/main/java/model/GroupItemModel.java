/*
 * Holds the data of one grid card: the layout id, group id and resources stay fixed, and the scan
 * result is written in through setSize. The header form keeps id -1 and resource ids 0, and uses
 * the statistics category "default".
 */
package model;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.model.BaseModel;

/**
 * One card of an app cleaner's group grid: the group id the scan reports sizes under, its title
 * and icon, and the size found so far. Built with only a layout id, it is a card with no group
 * (the grid's header).
 */
public class GroupItemModel extends BaseModel {
    private final int layoutId;
    private int id = -1;
    private int titleRes;
    private int iconRes;
    private long size;

    public GroupItemModel(int layoutId) {
        super("default");
        this.layoutId = layoutId;
    }

    public GroupItemModel(int layoutId, int id, int titleRes, int iconRes, String statCategory) {
        super(statCategory);
        this.layoutId = layoutId;
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // Resource id 0 means no title, so the header gives an empty string without a lookup.
        // Otherwise the string comes from the running Application instance, which must exist.
        return titleRes == 0 ? "" : Application.getInstance().getString(titleRes);
    }

    /** The title's string id, which the group detail screen shows as its title. */
    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
