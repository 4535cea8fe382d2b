/*
 * Enum of list filters, each keyed by a stable int id.
 */
package com.miui.optimizecenter.appcleaner;

/**
 * Which files of a group screen are listed; the id is what a saved state keeps.
 */
public enum Filter {
    FILTER_ALL(0);

    private final int mId;

    Filter(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    /** The filter saved under this id; an unknown id gives FILTER_ALL. */
    public static Filter formId(int id) {
        // A linear search over values(). With only FILTER_ALL, whose id is 0, every lookup ends at
        // FILTER_ALL whether or not it matches.
        for (Filter filter : values()) {
            if (filter.mId == id) {
                return filter;
            }
        }
        return FILTER_ALL;
    }
}
