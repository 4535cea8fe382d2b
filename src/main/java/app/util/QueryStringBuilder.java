/*
 * Turns a parameter map plus an optional extra string into an encoded query string, logs it, and
 * returns the empty string. build forwards to request with a null app key. All three entry points
 * use toQuery only for the log text.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the query of the info-flow (layout) and statistics requests and sends it. Neither server
 * is named in this build, so no request leaves the device: every call answers "" and the callers
 * keep their cached or default data.
 */
public final class QueryStringBuilder {
    private static final String TAG = "QueryStringBuilder";

    private QueryStringBuilder() {
    }

    /**
     * The map is copied into a TreeMap so parameters come out sorted by key, giving the same query
     * whatever the map's iteration order; keys must be comparable with each other or the copy
     * throws. String.valueOf turns a null value into "null". Example: {b=2, a=1} with extra "x"
     * gives a=1&b=2&info=x.
     */
    static String toQuery(Map params, String extra) {
        Uri.Builder builder = new Uri.Builder();
        if (params != null) {
            for (Object e : new TreeMap(params).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        if (!TextUtils.isEmpty(extra)) {
            builder.appendQueryParameter("info", extra);
        }
        // getEncodedQuery is null when nothing was appended, as with a null map and an empty
        // extra, so that case yields "".
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    /** Layout request of the result page; the answer is the layout JSON. */
    public static String build(Map params, String deviceInfo) {
        // appKey is null here, and request does not read appKey in either case.
        return request(params, deviceInfo, null);
    }

    /** Layout request of an ad placement; the answer is the layout JSON. */
    public static String request(Map params, String deviceInfo, String appKey) {
        Log.d(TAG, "no info-flow server, not sent: " + toQuery(params, deviceInfo));
        return "";
    }

    /** Statistics upload to url; the answer is the server's JSON. */
    public static String post(Map params, String url, String salt) {
        // salt is not read, and extra is null, so the logged query never carries an info
        // parameter.
        Log.d(TAG, "no statistics server, not sent to '" + url + "': " + toQuery(params, null));
        return "";
    }
}
