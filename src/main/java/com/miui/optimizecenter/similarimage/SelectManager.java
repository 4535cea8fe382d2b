/*
 * A static map from image type to the set of selected paths; a type's set is created on its first
 * use. Every public method synchronizes on the class, so of() only ever runs under that lock.
 */
package com.miui.optimizecenter.similarimage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The images the user has selected for deletion, by image type (ImageModel.IMAGE_*), kept by path
 * so the list, grid and gallery screens share one selection.
 */
public final class SelectManager {
    private static final Map<Integer, Set<String>> SELECTED = new HashMap<>();

    private SelectManager() {
    }

    /**
     * An unseen type gets an empty set stored for it, so even isSelected and remove add a map
     * entry.
     */
    private static Set<String> of(int imageType) {
        Set<String> set = SELECTED.get(imageType);
        if (set == null) {
            set = new HashSet<>();
            SELECTED.put(imageType, set);
        }
        return set;
    }

    public static synchronized void add(int imageType, String path) {
        of(imageType).add(path);
    }

    public static synchronized void remove(int imageType, String path) {
        of(imageType).remove(path);
    }

    public static synchronized boolean isSelected(int imageType, String path) {
        return of(imageType).contains(path);
    }

    public static synchronized void clear(int imageType) {
        of(imageType).clear();
    }
}
