/*
 * Its clear does nothing, and BaseModel.getCheckedItems skips it even when checked, so the row
 * never reaches the cleaning list.
 */
package model;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

/**
 * The row at the top of the junk tree that offers to add the cleaner shortcut to the home screen
 * (ShortcutRecallHelper's recall item). It has no files: cleaning leaves it alone, and its check
 * box says whether the shortcut is created when the user cleans.
 */
public class ActivityChecker extends BaseAppUselessModel {

    @Override
    public void clear(android.content.Context context) {
        // Nothing to delete.
    }
}
