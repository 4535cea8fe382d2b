/*
 * Holds shared string keys: one fragment tag and the keys for clean size and for total and used
 * scale values.
 */
package com.miui.optimizecenter.appcleaner.common;

public class Constants {
    public static class FragmentTag {
        public static final String FRAGMENT_TAG_RESULT_FRAGMENT = "resultFragment";
    }

    public static final String KEY_CLEAN_SIZE = "clean_size";
    public static final String KEY_CLEAN_TOTAL_SCALE = "clean_total_scale";
    public static final String KEY_CLEAN_USED_SCALE = "clean_used_scale";

    /**
     * Private, so the class is never instantiated.
     */
    private Constants() {

    }

}
