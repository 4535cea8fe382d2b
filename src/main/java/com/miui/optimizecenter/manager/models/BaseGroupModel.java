/*
 * Tree node that groups cleanup items, which may themselves be groups. It reuses the base size
 * field as the running total of its children and derives its checked state from theirs. Children
 * enter through addChild, which sets the parent link and adds their size; removeChild reverses
 * this and asks the parent to recalculate its size. Checking a group pushes the flag down to every
 * descendant, while selection counts and sizes are summed back up from the children.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;

import androidx.annotation.Keep;

import com.miui.cleaner.widget.StateCheckBox;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adapter.ListItem;
import state.CheckState;

@Keep
public class BaseGroupModel extends BaseAppUselessModel implements ListItem {
    private String dateString;
    public boolean isExpand;
    /**
     * A CopyOnWriteArrayList, so for-each loops see a snapshot and keep working while children are
     * added or removed.
     */
    protected List<BaseAppUselessModel> childs = new CopyOnWriteArrayList<>();
    private String groupDesc;

    /**
     * Re-parents every child of the source group to this new group. The source still lists them,
     * but their parent link now points here.
     */
    public BaseGroupModel(BaseGroupModel baseGroupModel) {
        for (BaseAppUselessModel child : baseGroupModel.getChilds()) {
            addChild(child);
        }
    }

    public BaseGroupModel() {
    }

    /**
     * Adds the child's size as it is at this moment; later changes to that size show up only after
     * reCalculateSize.
     */
    public void addChild(BaseAppUselessModel baseAppUselessModel) {
        this.childs.add(baseAppUselessModel);
        baseAppUselessModel.setParent(this);
        this.size += baseAppUselessModel.getSize();
    }

    public void addChildAt(BaseAppUselessModel baseAppUselessModel, int i) {
        this.childs.add(i, baseAppUselessModel);
        baseAppUselessModel.setParent(this);
        this.size += baseAppUselessModel.getSize();
    }

    public void addChilds(List<BaseAppUselessModel> list) {
        if (list != null) {
            for (BaseAppUselessModel child : list) {
                addChild(child);
            }
        }
    }

    /**
     * Recurses through nested groups down to the leaves, which do the actual file deletion.
     */
    public void clear(Context context) {
        for (int i = 0; i < this.childs.size(); i++) {
            this.childs.get(i).clear(context);
        }
    }

    /**
     * Resets the total to 0, but the removed children keep their parent link to this group.
     */
    public void clearChilds() {
        this.childs.clear();
        this.size = 0;
    }

    public BaseAppUselessModel getChildAt(int i) {
        if (this.childs == null || i >= this.childs.size()) {
            return null;
        }
        return this.childs.get(i);
    }

    /**
     * For example, with 3 children of which 2 are checked, selectCount 2 < 3 gives MIDDLE; 0
     * checked or no children gives UNCHECK, and all 3 gives CHECKED.
     */
    public CheckState getChildCheckState() {
        long selectCount = getSelectCount();
        return (this.childs == null || this.childs.size() == 0 || selectCount == 0) ? CheckState.UNCHECK : selectCount < getChildCount() ? CheckState.MIDDLE : CheckState.CHECKED;
    }

    /**
     * Same rule as getChildCheckState, mapped to the checkbox widget's states.
     */
    public StateCheckBox.State getChildCheckStateMiui12() {
        long selectCount = getSelectCount();
        return (this.childs == null || this.childs.size() == 0 || selectCount == 0) ? StateCheckBox.State.UNCHECKED : selectCount < ((long) getChildCount()) ? StateCheckBox.State.MIDDLE : StateCheckBox.State.CHECKED;
    }

    public int getChildCount() {
        if (this.childs == null) {
            return 0;
        }
        return this.childs.size();
    }

    /**
     * Returns the live list rather than a copy, so edits made through it skip the parent and size
     * bookkeeping.
     */
    public List<BaseAppUselessModel> getChilds() {
        return this.childs;
    }

    public String getDateString() {
        return this.dateString;
    }

    public String getGroupDesc() {
        return this.groupDesc;
    }

    /**
     * Counts only direct children; a nested group counts as one, and only when all of its own
     * children are checked.
     */
    public long getSelectCount() {
        long count = 0;
        if (this.childs != null) {
            for (BaseAppUselessModel child : this.childs) {
                if (child.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    public long getSelectSize() {
        long total = 0;
        if (this.childs != null) {
            for (BaseAppUselessModel child : this.childs) {
                // Nested groups add their own selected size, and leaves add their size only if
                // checked. For example, a checked 10, an unchecked 20 and a subgroup with 5
                // selected give 15.
                total += child instanceof BaseGroupModel ? ((BaseGroupModel) child).getSelectSize() : child.isChecked() ? child.getSize() : 0;
            }
        }
        return total;
    }

    /**
     * True only if every child advises deletion, which also makes an empty group return true.
     */
    public boolean isAdviseDel() {
        for (BaseAppUselessModel child : this.childs) {
            if (!child.isAdviseDel()) {
                return false;
            }
        }
        return true;
    }

    public boolean isChecked() {
        return getChildCheckState() == CheckState.CHECKED;
    }

    public boolean isEmpty() {
        return this.childs == null || this.childs.size() == 0;
    }

    @Override
    public boolean isInvalid() {
        // A group is also invalid when its children exist but their total size is 0.
        return getChildCount() == 0 || getSize() == 0;
    }

    public boolean removeChild(BaseAppUselessModel baseAppUselessModel) {
        return removeChild(baseAppUselessModel, false);
    }

    /**
     * Rebuilds the total from the children's current sizes and changes only this group, not its
     * ancestors.
     */
    public void reCalculateSize() {
        long total = 0;
        for (BaseAppUselessModel child : this.childs) {
            total = child.getSize() + total;
        }
        setSize(total);
    }

    /**
     * With removeIfEmpty set, an emptied group detaches itself from its own parent before its size
     * is adjusted.
     */
    public boolean removeChild(BaseAppUselessModel baseAppUselessModel, boolean removeIfEmpty) {
        boolean remove = this.childs.remove(baseAppUselessModel);
        if (removeIfEmpty && isEmpty()) {
            removeFromParent();
        }
        if (remove) {
            // Subtracts only when the child was actually present. For example, a group totaling 30
            // that loses a child of 10 drops to 20, and its parent then re-sums its own children.
            this.size -= baseAppUselessModel.getSize();
        }
        BaseGroupModel parent = getParent();
        if (parent != null) {
            parent.reCalculateSize();
        }
        return remove;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    @Override
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    /**
     * Stores the flag and sets it on every child, recursing through nested groups, so the derived
     * isChecked follows.
     */
    public void setIsChecked(boolean isChecked) {
        super.setIsChecked(isChecked);
        if (this.childs != null) {
            for (BaseAppUselessModel child : this.childs) {
                child.setIsChecked(isChecked);
            }
        }
    }

    public void sortChild(Comparator comparator) {
        Collections.sort(this.childs, comparator);
    }
}
