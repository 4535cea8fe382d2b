/*
 * Base model that adds a public integer key and string value.
 */
package com.miui.optimizecenter.manager.models;

public final class KeyValueModel extends BaseAppUselessModel {

    public int key;
    public String value;

    public KeyValueModel(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
