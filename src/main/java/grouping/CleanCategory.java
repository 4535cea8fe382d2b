/*
 * Each constant carries the string resource of its group title. GroupComparator sorts by ordinal,
 * so reordering these constants reorders the screen.
 */
package grouping;

import com.miui.optimizecenter.R;

/**
 * The kinds of white-list entries, in the order the white-list screen shows their groups.
 */
public enum CleanCategory {
    CACHE(R.string.white_list_group_cache),
    APK(R.string.white_list_group_apk),
    AD(R.string.white_list_group_ad),
    RESIDUAL(R.string.white_list_group_residual),
    LARGE_FILE(R.string.white_list_group_large_file);

    private final int titleRes;

    CleanCategory(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
