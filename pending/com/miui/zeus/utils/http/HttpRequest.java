/*
 * Holds one HTTP request: the constructor splits the URL into host and path, callers append
 * parameters and headers, and buildFullUrl or URLClient turns them into the final request.
 * Parameters live in one list, which GET appends to the URL and POST sends as the body, so
 * setMethod decides where they go.
 */
package com.miui.zeus.utils.http;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.network.URLEncodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Query parameters and headers are kept in insertion order, and duplicate names are kept as
 * separate entries.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";

    public enum Method {POST, GET};

    /**
     * Set only by the constructor; stays null when the URL has no "://".
     */
    private String mHost;
    private String mPath;
    private Method mMethod = Method.GET;
    private String mUrl;

    /**
     * getPostQuery returns this same list, not a copy.
     */
    private List<KeyValuePair> mQuery = new ArrayList<>();
    private List<KeyValuePair> mHeaders = new ArrayList<>();

    private HttpRequest(String url) {
        mUrl = url;
        int schemeIndex = mUrl.indexOf("://");
        if (schemeIndex >= 0) {
            String schemeFree = mUrl.substring(schemeIndex + 3, mUrl.length());
            int schemeHostIndex = schemeFree.indexOf("/");
            if (schemeHostIndex < 0) {
                schemeHostIndex = schemeFree.contains("?") ? schemeFree.indexOf("?") : schemeFree.length();
            }
            mHost = schemeFree.substring(0, schemeHostIndex);
            if (schemeFree.contains("?")) {
                mPath = schemeFree.substring(schemeHostIndex, schemeFree.indexOf("?"));
            } else {
                mPath = schemeFree.substring(schemeHostIndex, schemeFree.length());
            }
        }
    }

    /**
     * Returns null instead of throwing when the constructor fails.
     */
    public static HttpRequest build(String url) {
        try {
            return new HttpRequest(url);
        } catch (Exception e) {
            MLog.e(TAG, "Exception when building http request for " + url, e);
        }
        return null;
    }

    public void addHeader(String key, String value) {
        mHeaders.add(new KeyValuePair(key, value));
    }

    public void addParam(String key, String value) {
        mQuery.add(new KeyValuePair(key, value));
    }

    /**
     * For GET the parameters go into the URL, after "?", or after "&" when the URL has a query. For
     * POST they are left out of the URL and sent as the body.
     */
    public String buildFullUrl() {
        if (mMethod == Method.GET) {
            String paramString = URLEncodeUtils.fromParamListToString(mQuery);
            String delimiter = "";
            // With no "?" in the URL, "?" is added even when there are no parameters. When the URL
            // already ends in "?" or "&", or the encoded string is empty, nothing is added.
            if (!mUrl.contains("?")) {
                delimiter = "?";
            } else if (paramString != null && !paramString.isEmpty()
                    && !mUrl.endsWith("?") && !mUrl.endsWith("&")) {
                delimiter = "&";
            }
            return mUrl + delimiter + paramString;
        }
        return mUrl;
    }

    public List<KeyValuePair> getHeaders() {
        return mHeaders;
    }

    public String getHost() {
        return mHost;
    }

    public Method getMethod() {
        return mMethod;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * This is the same list that addParam fills. It becomes the POST body, and sign() reads it.
     */
    public List<KeyValuePair> getPostQuery() {
        return mQuery;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setMethod(Method method) {
        mMethod = method;
    }

    /**
     * Changes only the URL; the host and path keep the values parsed by the constructor.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String toString() {
        try {
            String paramString = "";
            boolean first = true;
            // Names and values are joined unencoded, whatever the method, so this string can
            // differ from buildFullUrl.
            for (KeyValuePair kvp : mQuery) {
                if (first) {
                    first = false;
                } else {
                    paramString += "&";
                }
                paramString += kvp.getName() + "=" + kvp.getValue();
            }
            String delimiter = "";
            if (!mUrl.contains("?")) {
                delimiter = "?";
            } else if (!paramString.isEmpty() && !mUrl.endsWith("?") && !mUrl.endsWith("&")) {
                delimiter = "&";
            }
            return mUrl + delimiter + paramString;
        } catch (Exception e) {
            // On any failure the bare URL is returned without parameters.
            return mUrl; 
        }
    }
}
