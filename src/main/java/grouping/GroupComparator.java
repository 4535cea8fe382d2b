/*
 * Sorts in ascending ordinal of each group's category: CACHE (0) comes before LARGE_FILE (4).
 */
package grouping;

import java.util.Comparator;

/**
 * Orders the white-list groups by their category's place in CleanCategory.
 */
public class GroupComparator implements Comparator<WhiteListGroup> {
    @Override
    public int compare(WhiteListGroup lhs, WhiteListGroup rhs) {
        return Integer.compare(lhs.getCategory().ordinal(), rhs.getCategory().ordinal());
    }
}
