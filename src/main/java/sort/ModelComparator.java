/*
 * Sorts models by getSize(), and the no-argument constructor gives the descending order.
 */
package sort;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.Comparator;

/**
 * Orders models by size: largest first, or smallest first when built ascending.
 */
public class ModelComparator implements Comparator<BaseAppUselessModel> {
    private final boolean ascending;

    public ModelComparator() {
        this(false);
    }

    public ModelComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        // Long.compare avoids the overflow that subtracting two sizes could cause. Descending
        // order just swaps the arguments, so sizes 5 and 9 put 9 first.
        return ascending ? Long.compare(lhs.getSize(), rhs.getSize())
                : Long.compare(rhs.getSize(), lhs.getSize());
    }
}
