/*
 * Null-tolerant readers over org.json values that return the caller's fallback instead of throwing
 * when the source, key or value is missing or of the wrong kind. optInfoFromJsonObject is the
 * typed core and dispatches on the requested Class. covertJsonArrayToArray reuses it for each
 * element by wrapping the element in a one-entry temporary object. Conversion failures are logged
 * and swallowed.
 */
package com.miui.zeus.utils;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {
    private static final String TAG = "JSONUtils";

    private JSONUtils() {

    }

    public static <T> T[] covertJsonArrayToArray(String mainkey,
                                                 JSONObject json, T defaultValue, Class<T> type) {
        // CollectionUtils.isEmpty also counts an object with no members as empty, so an empty json
        // returns null just like a null one.
        if (TextUtils.isEmpty(mainkey) || CollectionUtils.isEmpty(json) || type == null) {
            return null;
        }
        JSONArray arrayInfo = json.optJSONArray(mainkey);

        if (CollectionUtils.isEmpty(arrayInfo)) {
            return null;
        }

        final int size = arrayInfo.length();
        // Array.newInstance builds an array of the runtime element type, so the unchecked cast to
        // T[] holds. Elements whose conversion throws are left null in it.
        T[] arrayToReturn = (T[]) Array.newInstance(type, size);

        for (int i = 0; i < size; i++) {
            JSONObject tempJson = new JSONObject();
            try {
                // Putting the element under a fixed key lets the single-key reader do the type
                // conversion. For example, element 5 read with type Integer yields Integer 5.
                tempJson.put("tmp_key", arrayInfo.opt(i));
                arrayToReturn[i] = optInfoFromJsonObject("tmp_key", tempJson, defaultValue, type);
            } catch (Exception e) {
                MLog.e(TAG, "Convert the jsonarray from json[" + json + "] by the key[" + mainkey + "] failed. "
                        + "Index of error info is " + i + " in json array[" + arrayInfo + "]", e);
            }
        }
        return arrayToReturn;

    }

    public static boolean optBoolean(JSONObject json, String name, boolean fallback) {
        if (json == null) {
            return fallback;
        }
        return json.optBoolean(name, fallback);
    }

    /**
     * @param key          The key to read
     * @param json         The source json
     * @param defaultValue Returned when the info can't be read; its string form is also used as
     *                     the fallback of the json lookup
     * @param type         The type of the result
     * @return The info read from json, or defaultValue
     */
    public static <T> T optInfoFromJsonObject(String key, JSONObject json,
                                              T defaultValue, Class<T> type) {
        if (json == null || TextUtils.isEmpty(key) || type == null) {
            return defaultValue;
        }

        try {
            // The string form of the default feeds the numeric and boolean branches: for type
            // Integer and default 3, Integer.valueOf("3") becomes the optInt fallback. With a null
            // default, the Integer, Long and Double branches throw and end with null returned,
            // while Boolean.valueOf(null) yields false.
            String defaultValueStr = (defaultValue == null) ? null : defaultValue.toString();

            if (type == String.class) {
                return (T) json.optString(key, defaultValueStr);
            } else if (type == JSONObject.class) {
                // The JSONObject and JSONArray branches ignore defaultValue and return null when
                // the key is absent or holds another type.
                return (T) json.optJSONObject(key);
            } else if (type == JSONArray.class) {
                return (T) json.optJSONArray(key);
            } else if (type == Integer.class || type == int.class) {
                Integer intDefaultValue = Integer.valueOf(defaultValueStr);
                return (T) Integer.valueOf(json.optInt(key, intDefaultValue));
            } else if (type == Long.class || type == long.class) {
                Long longDefaultValue = Long.valueOf(defaultValueStr);
                return (T) Long.valueOf(json.optLong(key, longDefaultValue));
            } else if (type == Boolean.class || type == boolean.class) {
                Boolean booleanDefaultValue = Boolean.valueOf(defaultValueStr);
                return (T) Boolean.valueOf(json.optBoolean(key, booleanDefaultValue));
            } else if (type == Double.class || type == double.class) {
                Double doubleDefaultValue = Double.valueOf(defaultValueStr);
                return (T) Double.valueOf(json.optDouble(key, doubleDefaultValue));
            }
        } catch (Exception e) {
            MLog.e(TAG, "Get the info from json[" + json + "] by the key[" + key + "] failed. The type of result is " + type.getCanonicalName() + ". The default value is " + defaultValue, e);
        }

        // This is also reached for any requested type that matches none of the branches above.
        return defaultValue;
    }

    public static long optLong(JSONObject json, String name, long fallback) {
        if (json == null) {
            return fallback;
        }
        return json.optLong(name, fallback);
    }

    public static String optString(JSONObject json, String name, String fallback) {
        if (json == null) {
            return fallback;
        }
        return json.optString(name, fallback);
    }

    public static List<String> optStringArray(JSONObject json, String name, List<String> fallback) {
        // A missing or non-array value returns the given fallback. Otherwise the parameter is
        // rebound to a fresh list, so the caller's list is never modified.
        if (json == null || json.optJSONArray(name) == null) {
            return fallback;
        } else {
            fallback = new ArrayList<>();
        }
        JSONArray jsonArray = json.optJSONArray(name);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Non-string elements fail the cast and are skipped with a log, so the result can
                // be shorter than the array.
                String obj = (String) jsonArray.get(i);
                fallback.add(obj);
            } catch (Exception e) {
                MLog.e(TAG, "Fail to convert " + (i + 1) + "th object");
            }
        }
        return fallback;
    }

    public static String optStringInJsonArray(JSONArray inputArray, String name, int inputIndex, String fallback) {
        if (inputArray == null) {
            return fallback;
        }
        // Out-of-range indexes are rejected before getJSONObject is called. A non-object element
        // still throws there and falls through to the catch.
        if (inputArray.length() <= inputIndex || inputIndex < 0) {
            return fallback;
        }
        try {
            if (inputArray.getJSONObject(inputIndex) == null) {
                return fallback;
            }
            return inputArray.getJSONObject(inputIndex).optString(name, fallback);
        } catch (Exception e) {
            MLog.e(TAG, "Exception:", e);
            return fallback;
        }
    }

    public static List<String> optStringArray(JSONArray inputArray) {
        if (inputArray == null) {
            // Collections.emptyList is immutable, unlike the ArrayList returned for a non-null
            // array.
            return Collections.emptyList();
        } else {
            ArrayList<String> fallback = new ArrayList<>();

            for (int i = 0; i < inputArray.length(); i++) {
                try {
                    String obj = (String) inputArray.get(i);
                    fallback.add(obj);
                } catch (Exception e) {
                    MLog.e(TAG, "Fail to convert " + (i + 1) + "th object");
                }
            }

            return fallback;
        }
    }

}
