package com.miui.zeus.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-tolerant helpers. A null collection, array, map or JSON value counts as size 0 and as
 * empty.
 */
public final class CollectionUtils {
    private CollectionUtils() {

    }

    /**
     * Returns the list that isn't null.
     *
     * @param collection Any list.
     * @return If target list is null, return empty list, {@link Collections#EMPTY_LIST}
     */
    public static List avoidNull(List collection) {
        // The shared empty list is immutable, so adding to it throws
        // UnsupportedOperationException.
        return (collection == null) ? Collections.EMPTY_LIST : collection;
    }

    /**
     * Gets the result in {@code list} with {@code index}.
     *
     * @param list  The target list
     * @param index Index to check
     * @return return null if the list is null or index is out of list.
     */
    public static <T> T get(List<T> list, int index) {
        final int size = getSize(list);
        // For example, size 3 accepts index 0 to 2, while index 3 or -1 gives null. A null element
        // also gives null, so it looks the same as an index out of range.
        if (list == null || index < 0 || size <= 0 || size <= index) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Returns the count of list.
     *
     * @param collection Any list.
     * @return If object is null, return 0.
     */
    public static int getSize(Collection<?> collection) {
        return (collection != null) ? collection.size() : 0;
    }

    /**
     * Checks if the given collection is empty.
     *
     * @param collection Any collection.
     * @return Returns false if collection is not null and not empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return getSize(collection) == 0;
    }

    /**
     * Checks if the given collection is not empty.
     *
     * @param collection Any collection.
     * @return Returns true if collection is not null and not empty.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /// ----------------------------------------------------------------------------------------

    /**
     * Same as {@link #avoidNull(List)}, for sets.
     */
    public static Set avoidNull(Set set) {
        // The shared empty set is immutable, so callers must not modify the result.
        return (set == null) ? Collections.EMPTY_SET : set;
    }

    /// ----------------------------------------------------------------------------------------

    /**
     * Gets the result in {@code map} with {@code key}.
     *
     * @param map The target map.
     * @param key The key which is used to get value in the {@code map}.
     * @return return null if the map is null or the key is not in the map.
     */
    public static <K, V> V get(Map<K, V> map, K key) {
        // Gives null for a null map, a missing key, or a key mapped to null alike.
        return map == null ? null : map.get(key);
    }

    /// ----------------------------------------------------------------------------------------

    /**
     * Returns the number of elements of given array.
     *
     * @param array Any array
     * @return If array is null, return 0.
     */
    public static <T> int getSize(T[] array) {
        return (array != null) ? array.length : 0;
    }

    /**
     * Checks if the given array is empty.
     *
     * @param array Any array
     * @return Returns false if array is not null and not empty.
     */
    public static <T> boolean isEmpty(T[] array) {
        return getSize(array) == 0;
    }

    /**
     * Checks if the given array is not empty.
     *
     * @param array Any array
     * @return Returns true if array is not null and not empty.
     */
    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    /// ----------------------------------------------------------------------------------------

    /**
     * Returns the count of map.
     *
     * @param map Any map
     * @return If map is null, return 0.
     */
    public static int getSize(Map<?, ?> map) {
        return map != null ? map.size() : 0;
    }

    /**
     * Checks if the given map is empty.
     *
     * @param map Any map
     * @return Returns false if map is not null and not empty.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return getSize(map) == 0;
    }

    /**
     * Checks if the given map is not empty.
     *
     * @param map Any map
     * @return Returns true if map is not null and not empty.
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * Same as avoidNull(List), for maps; the empty map is immutable.
     */
    public static Map avoidNull(Map map) {
        return map == null ? Collections.EMPTY_MAP : map;
    }

    /// ----------------------------------------------------------------------------------------

    /**
     * Returns the number of elements of given array.
     *
     * @param array Any array
     * @return If array is null, return 0.
     */
    public static int getSize(JSONArray array) {
        // Counts every entry of the array, JSON nulls included.
        return (array != null) ? array.length() : 0;
    }

    /**
     * Checks if the given JSONArray is empty.
     *
     * @param array JSONArray
     * @return Returns false if array is not null and not empty.
     */
    public static boolean isEmpty(JSONArray array) {
        return getSize(array) == 0;
    }

    /**
     * Checks if the given JSONArray is not empty.
     *
     * @param array Any JSONArray
     * @return Returns true if array is not null and not empty.
     */
    public static boolean isNotEmpty(JSONArray array) {
        return !isEmpty(array);
    }

    /// ----------------------------------------------------------------------------------------

    /**
     * Returns the number of members of given JSONObject.
     *
     * @param object Any JSONObject
     * @return If JSONObject is null, return 0.
     */
    public static int getSize(JSONObject object) {
        // Counts the names in the object.
        return (object != null) ? object.length() : 0;
    }

    /**
     * Checks if the given JSONObject is empty.
     *
     * @param object JSONObject
     * @return Returns false if JSONObject is not null and not empty.
     */
    public static boolean isEmpty(JSONObject object) {
        return getSize(object) == 0;
    }

    /**
     * Checks if the given JSONObject is not empty.
     *
     * @param object Any JSONObject
     * @return Returns true if JSONObject is not null and not empty.
     */
    public static boolean isNotEmpty(JSONObject object) {
        return !isEmpty(object);
    }
}
