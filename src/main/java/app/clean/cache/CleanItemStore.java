/*
 * Keeps cleanable items in two separate views: a map keyed by item id, used for lookups and
 * totals, and per-type lists, used for group sizing and type queries. Callers fill them with
 * setItems and putItems, and nothing here keeps the two in step. Group sizes can come from either
 * one: sizeOfGroup goes through CleanTypeMap's type-to-group table, and getGroupSize uses each
 * item's own group id.
 */
package app.clean.cache;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CleanItemStore {
    protected HashMap items = new HashMap();
    protected HashMap itemsByType = new HashMap();

    /**
     * Returns 0 for a type that has no stored list.
     */
    private long sizeOfType(int typeId) {
        List typedItems = (List) itemsByType.get(typeId);
        if (typedItems == null) {
            return 0;
        }
        long size = 0;
        for (MediaFileModel item : (List<MediaFileModel>)typedItems) {
            size += item.getSize();
        }
        return size;
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
        itemsByType.clear();
    }

    public long sizeOfGroup(int groupId) {
        // For group 3001 the types are 11 and 12, so the result is the sum of both lists.
        List types = CleanTypeMap.getTypesOfGroup(groupId);
        long size = 0;
        for (int iType = 0; iType < types.size(); ++iType) {
            int typeId = ((Integer)types.get(iType)).intValue();
            size += sizeOfType(typeId);
        }
        return size;
    }

    public UselessFileModel getItem(int itemId) {
        return items != null ? (UselessFileModel)items.get(itemId) : null;
    }

    /**
     * Scans the values instead of using the map key, so it finds an item by its own id even when
     * it was stored under another key.
     */
    public UselessFileModel findById(int id) {
        if (items == null) {
            return null;
        }
        for (UselessFileModel item : ((Collection<UselessFileModel>)items.values())) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public long getGroupSize(int groupId) {
        if (items == null) {
            return 0;
        }
        long size = 0;
        for (UselessFileModel item : ((Collection<UselessFileModel>)items.values())) {
            if (item.getGroupId() == groupId) {
                size += item.getSize();
            }
        }
        return size;
    }

    /**
     * Returns a new list, so callers may change it without touching the stored one; an unknown
     * type gives an empty list.
     */
    public List getItemsOfType(int type) {
        List origItems = (List) itemsByType.get(type);
        List list = new ArrayList();
        if (origItems != null) {
            list.addAll(origItems);
        }
        return list;
    }

    public long getTotalSize() {
        if (items == null) {
            return 0;
        }
        long size = 0;
        for (UselessFileModel item : ((Collection<UselessFileModel>)items.values())) {
            if (item != null) {
                size += item.getSize();
            }
        }
        return size;
    }

    public void removeItem(int typeId, UselessFileModel item) {
        // Only the per-type list is touched, so the id map still holds the item and getTotalSize
        // still counts it.
        List list = (List) itemsByType.get(typeId);
        if (list != null && list.contains(item)) {
            list.remove(item);
        }
    }

    /**
     * The given list itself is stored, so later removals through removeItem also change the
     * caller's list.
     */
    public void putItems(int typeId, List items) {
        itemsByType.put(typeId, items);
    }

    /**
     * Keeps the given map itself rather than a copy; passing null makes the lookups return null
     * and the sizes 0.
     */
    public void setItems(HashMap newItems) {
        items = newItems;
    }
}
