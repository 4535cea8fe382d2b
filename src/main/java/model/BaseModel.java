/*
 * Builds the tree once from the category list, then changes it through addModel and removeModel.
 * These find the right parent, change it and sum sizes again from the changed level up to the
 * root. Neither method adds or removes a category. getCheckedItems walks the tree depth first to
 * list what cleaning should delete.
 */
package model;

import app.clean.JunkType;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

/**
 * Root of the main screen's junk tree: one CategoryModel per scanned JunkType, in the order
 * given, each holding the items (or per-app groups of items) found for it.
 */
public class BaseModel extends BaseGroupModel {

    public static BaseModel create(JunkType[] categories) {
        BaseModel root = new BaseModel();
        for (JunkType type : categories) {
            // Categories are added in array order; a type listed twice gets two categories, but
            // findGroup only ever returns the first.
            root.addChild(new CategoryModel(type));
        }
        return root;
    }

    /** The category of this type, or null when it is not scanned. */
    public CategoryModel findGroup(JunkType type) {
        for (BaseAppUselessModel child : getChilds()) {
            if (child instanceof CategoryModel && ((CategoryModel) child).getType() == type) {
                return (CategoryModel) child;
            }
        }
        return null;
    }

    /**
     * Adds an item under its category, or under group when one is given (group is put into the
     * category the first time). Sizes up the tree are summed again.
     */
    public void addModel(JunkType type, BaseGroupModel group, BaseAppUselessModel model) {
        CategoryModel category = findGroup(type);
        // An unscanned type or a null item is dropped without error.
        if (category == null || model == null) {
            return;
        }
        if (group != null) {
            // The group is attached only when it is not already in this category, so adding many
            // items to one group does not add the group again.
            if (group.getParent() != category || !category.getChilds().contains(group)) {
                category.addChild(group);
            }
            group.addChild(model);
        } else {
            category.addChild(model);
        }
        // The category is summed first, then the root, since the root's total is summed from the
        // categories.
        category.reCalculateSize();
        reCalculateSize();
    }

    /**
     * Takes the item out of the tree. A group (other than a category) left empty goes with it;
     * categories stay, empty or not.
     */
    public void removeModel(BaseAppUselessModel model) {
        BaseGroupModel parent = model.getParent();
        // An item with no parent is not in the tree, so there is nothing to remove.
        if (parent == null) {
            return;
        }
        parent.removeChild(model);
        // Only an intermediate group left empty is taken out, and its former parent is summed
        // again. A category or the root stays, so its own size is summed instead.
        if (!(parent instanceof CategoryModel) && parent != this && parent.isEmpty()) {
            BaseGroupModel grandParent = parent.getParent();
            if (grandParent != null) {
                grandParent.removeChild(parent);
                grandParent.reCalculateSize();
            }
        } else {
            parent.reCalculateSize();
        }
        reCalculateSize();
    }

    /** Every checked item below the root that has files to delete (groups are walked, not listed). */
    public java.util.List<BaseAppUselessModel> getCheckedItems() {
        java.util.List<BaseAppUselessModel> result = new java.util.ArrayList<>();
        collectChecked(this, result);
        return result;
    }

    private static void collectChecked(BaseGroupModel group, java.util.List<BaseAppUselessModel> out) {
        for (BaseAppUselessModel child : group.getChilds()) {
            // Depth first in child order, so the list follows tree order; ActivityChecker rows are
            // left out even when checked.
            if (child instanceof BaseGroupModel) {
                collectChecked((BaseGroupModel) child, out);
            } else if (child.isChecked() && !(child instanceof ActivityChecker)) {
                out.add(child);
            }
        }
    }
}
