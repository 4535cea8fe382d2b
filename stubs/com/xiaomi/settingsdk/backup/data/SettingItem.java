// Stand-in for the Xiaomi settings backup SDK (com.xiaomi.settingsdk.backup.data.SettingItem): one
// keyed value of a DataPackage.
package com.xiaomi.settingsdk.backup.data;

public class SettingItem {
    private final String key;
    private final Object value;

    public SettingItem(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
