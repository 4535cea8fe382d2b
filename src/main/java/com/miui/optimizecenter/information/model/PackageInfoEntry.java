/*
 * Holds an id, package name and label set once in the constructor. Instances are serializable.
 * Only the package name and label can be read through getters.
 */
package com.miui.optimizecenter.information.model;

import java.io.Serializable;

public final class PackageInfoEntry implements Serializable {
    private int id;
    private String label;
    private final long serialVersionUID = -1730641265840424208L;
    private String packageName;

    public PackageInfoEntry(int id2, String packageName2, String label2) {
        this.id = id2;
        this.packageName = packageName2;
        this.label = label2;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getLabel() {
        return this.label;
    }
}
