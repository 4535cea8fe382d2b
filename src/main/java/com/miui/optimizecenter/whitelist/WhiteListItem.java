/*
 * A plain holder. Category, key and display name are fixed at construction; the checked flag is
 * the only mutable state and starts out false.
 */
package com.miui.optimizecenter.whitelist;

import grouping.CleanCategory;

/**
 * One entry of the user's white list: what the junk scans skip (a package name or a path), its
 * category and whether it is checked for removal from the list.
 */
public class WhiteListItem {
    private final CleanCategory category;
    private final String path;
    private final String name;
    private boolean checked;

    public WhiteListItem(CleanCategory category, String path, String name) {
        this.category = category;
        this.path = path;
        this.name = name;
    }

    public CleanCategory getCategory() {
        return category;
    }

    /** The entry as the white list keeps it: a package name or a path. */
    public String getPath() {
        return path;
    }

    /**
     * The display label: an app label or a file name, as WhiteListLoadTask builds it.
     */
    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
