/*
 * Keeps a two-level tree: the result's children are AppGroup objects, one per package, and the
 * scanned items sit inside them. addChild and removeChild route each item to the group whose
 * package matches. They keep the result's size field in step by adding or subtracting each item's
 * size once. getGroupAt relies on every child being a group.
 */
package junk;

import com.miui.optimizecenter.deepclean.DeepCleanType;
import com.miui.optimizecenter.deepclean.ScanResult;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

/**
 * The app-data result of the deep clean: the scanned items grouped per app. An item added here
 * goes into its app's group, which is made on the app's first item; the result's size is the sum
 * of all items.
 */
public class AppDataModel extends ScanResult {

    public AppDataModel() {
        super(DeepCleanType.APP_DATA);
    }

    @Override
    public void addChild(BaseAppUselessModel model) {
        // A group is added whole and only once; the sizes of its items are not added to size here.
        if (model instanceof AppGroup) {
            if (!getChilds().contains(model)) {
                super.addChild(model);
            }
            return;
        }
        // Groups are matched by package name, so items of one package share a group even when
        // their app names differ. The first item's app name, or its package name when it has none,
        // names the group.
        AppGroup group = findGroup(model);
        if (group == null) {
            group = new AppGroup(model.getPackageName(), appNameOf(model));
            super.addChild(group);
        }
        // A repeated item is not stored twice, so its size is counted once.
        if (!group.getChilds().contains(model)) {
            group.addChild(model);
            this.size += model.getSize();
        }
    }

    /** Files an item found again (or kept from an earlier scan) under its app; a group or item already held stays as it is. */
    public void updateChild(BaseAppUselessModel model) {
        addChild(model);
    }

    public int getGroupCount() {
        return getChildCount();
    }

    public AppGroup getGroupAt(int index) {
        return (AppGroup) getChildAt(index);
    }

    /** Takes an item out of its app's group; a group left empty goes too. */
    @Override
    public boolean removeChild(BaseAppUselessModel model) {
        // A group goes through the base class removal unchanged.
        if (model instanceof AppGroup) {
            return super.removeChild(model);
        }
        for (int i = 0; i < getChildCount(); i++) {
            AppGroup group = (AppGroup) getChildAt(i);
            // The item leaves the first group whose list holds it; the group's size is summed
            // again, and the item's size is taken from the total.
            if (group.getChilds().remove(model)) {
                group.reCalculateSize();
                this.size -= model.getSize();
                if (group.getChildCount() == 0) {
                    super.removeChild(group);
                }
                return true;
            }
        }
        // False when no group holds the item; nothing changes then.
        return false;
    }

    private AppGroup findGroup(BaseAppUselessModel model) {
        for (int i = 0; i < getChildCount(); i++) {
            AppGroup group = (AppGroup) getChildAt(i);
            if (group.holds(model)) {
                return group;
            }
        }
        return null;
    }

    private static String appNameOf(BaseAppUselessModel model) {
        String appName = model.getAppName();
        return appName != null ? appName : model.getPackageName();
    }
}
