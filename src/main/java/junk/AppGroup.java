/*
 * Holds one package's items under its package name and display name; holds compares package names
 * and treats two null names as equal.
 */
package junk;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

/**
 * The app-data items of one app, shown as one expandable row of the app data screen.
 */
public class AppGroup extends BaseGroupModel {
    /** Whether the row shows its items. */
    public boolean expanded;

    public AppGroup(String packageName, String name) {
        setPackageName(packageName);
        setName(name);
    }

    @Override
    public void setExpand(boolean isExpand) {
        super.setExpand(isExpand);
        // Mirrors the base class flag in a public field that can be read directly.
        this.expanded = isExpand;
    }

    /** Whether an item belongs to this app. */
    boolean holds(BaseAppUselessModel model) {
        String packageName = getPackageName();
        return packageName == null ? model.getPackageName() == null : packageName.equals(model.getPackageName());
    }
}
