/*
 * Sorts models by getLastModify() with the largest time first.
 */
package sort;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.Comparator;

/**
 * Orders videos newest first, by their last modification time.
 */
public class VideoComparator implements Comparator<BaseAppUselessModel> {
    @Override
    public int compare(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        // The arguments to Long.compare are swapped to get descending order without any risk of
        // overflow.
        return Long.compare(rhs.getLastModify(), lhs.getLastModify());
    }
}
