// Stand-in for the Xiaomi settings backup SDK (com.xiaomi.settingsdk.backup.data.DataPackage): the
// keyed values of one settings backup, packed to and from one JSON object.
package com.xiaomi.settingsdk.backup.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataPackage {
    private final Map<String, SettingItem> items = new LinkedHashMap<>();

    public void addKeyJson(String key, JSONObject value) {
        items.put(key, new SettingItem(key, value));
    }

    /** The item under the key, or null. */
    public SettingItem get(String key) {
        return items.get(key);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (SettingItem item : items.values()) {
            json.put(item.getKey(), item.getValue());
        }
        return json;
    }

    public static DataPackage fromJson(JSONObject json) {
        DataPackage dataPackage = new DataPackage();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            dataPackage.items.put(key, new SettingItem(key, value));
        }
        return dataPackage;
    }
}
