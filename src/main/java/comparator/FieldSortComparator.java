/*
 * A Comparator that switches on one SortField fixed at construction. Names go through a Collator,
 * and every other field goes through Long.compare, with the operands swapped wherever the order is
 * descending.
 */
package comparator;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.InstalledAppModel;

import java.text.Collator;
import java.util.Comparator;

import sorting.SortField;

/**
 * Orders models by one field: names alphabetically, sizes largest first, last use least recent
 * first, install time newest first. The time fields are those of InstalledAppModel (last use in
 * size2, install time in cacheSize2); other models compare equal on them.
 */
public class FieldSortComparator implements Comparator<BaseAppUselessModel> {
    public final SortField sortField;
    /**
     * The Collator takes the default locale when the comparator is built, so name order follows
     * that locale from then on.
     */
    private final Collator collator = Collator.getInstance();

    public FieldSortComparator(SortField sortField) {
        this.sortField = sortField;
    }

    @Override
    public int compare(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        switch (sortField) {
            case NAME:
                return collator.compare(nameOf(lhs), nameOf(rhs));
            case SIZE:
            case APP_SIZE:
                // rhs comes first to give descending order: sizes 5 and 9 sort as 9, then 5.
                return Long.compare(rhs.getSize(), lhs.getSize());
            case LUNCH_TIME:
                // Ascending, so a smaller size2 comes first; models that are not InstalledAppModel
                // count as 0 and so sort ahead of the rest.
                return Long.compare(lastUsedOf(lhs), lastUsedOf(rhs));
            case INSTALL_TIME:
                // Descending, so a larger cacheSize2 comes first; models that are not
                // InstalledAppModel count as 0 and so sort last.
                return Long.compare(installTimeOf(rhs), installTimeOf(lhs));
            default:
                // Any other field makes every pair compare equal.
                return 0;
        }
    }

    private static String nameOf(BaseAppUselessModel model) {
        // A null name compares as the empty string, so it sorts before any other name.
        return model.getName() == null ? "" : model.getName();
    }

    private static long lastUsedOf(BaseAppUselessModel model) {
        return model instanceof InstalledAppModel ? ((InstalledAppModel) model).getSize2() : 0L;
    }

    private static long installTimeOf(BaseAppUselessModel model) {
        return model instanceof InstalledAppModel ? ((InstalledAppModel) model).getCacheSize2() : 0L;
    }
}
