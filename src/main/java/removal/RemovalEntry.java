/*
 * An immutable holder: three final public fields, set once by the constructor and read directly by
 * the code that performs the removal.
 */
package removal;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import expandable.ExpandableItem;

/**
 * A cleaned model to take out of a grouped list: the index of its group, the model and the
 * group's header row.
 */
public class RemovalEntry {
    public final int groupIndex;
    public final BaseAppUselessModel model;
    public final ExpandableItem groupItem;

    public RemovalEntry(int groupIndex, BaseAppUselessModel model, ExpandableItem groupItem) {
        this.groupIndex = groupIndex;
        this.model = model;
        this.groupItem = groupItem;
    }
}
