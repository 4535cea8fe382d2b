/*
 * Static helpers over HttpURLConnection with 2000 ms connect and read timeouts. getConnection
 * opens a GET with caller headers, follows up to five 3xx redirects through the Location header,
 * and returns the connection only for a final 200 or 206. getLocalFile maps a URL to a file under
 * the app cache root. onlyGetLengthFromNet reads the Content-Length of a URL.
 */
package com.miui.zeus.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.AppEnv;
import com.miui.zeus.utils.cache.DiskCache;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpConnectionUtil {
    private static final String TAG = "HttpConnectionUtil";
    private static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 2000;
    private static final int MAX_REDIRECT_COUNT = 5;

    private static HttpURLConnection createConnection(String url) throws IOException {
        URL serverURL = new URL(url);
        HttpURLConnection connection =(HttpURLConnection) serverURL.openConnection();
        connection.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
        connection.setReadTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
        return connection;
    }

    /**
     * Null entries and empty keys are skipped, and null values are passed through as they are. The
     * first getResponseCode sends the request. Each redirect opens a fresh connection with default
     * settings and without the caller's headers. For example, 302, then 302, then 200 stops after
     * two redirects and returns the third connection. IOExceptions propagate to the caller.
     */
    public static HttpURLConnection getConnection(String url,Map<String, String> headers) throws IOException {
        HttpURLConnection connection = createConnection(url);
        connection.setRequestMethod("GET");
        if(headers!=null) {
            Iterator<Map.Entry<String, String>> iterator=headers.entrySet().iterator();
            while(iterator!=null&&iterator.hasNext()) {
                Map.Entry<String, String> info=iterator.next();
                if(info==null) {
                    continue;
                }
                String key = info.getKey();
                String value = info.getValue();
                if(TextUtils.isEmpty(key)) {
                    continue;
                }
                connection.setRequestProperty(key, value);
            }
        }
        int redirectCount = 0;
        while (connection.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            String location =connection.getHeaderField("Location");
            connection = createConnection(location);
            redirectCount++;
        }
        int statusCode=connection.getResponseCode();
        // 206 is accepted so partial-content range responses count as success. Any other code,
        // including a 3xx still pending after five redirects, yields null.
        if(statusCode != 200 && statusCode !=206) {
            MLog.e(TAG, "the http response code["+statusCode+"] is error.");
            connection = null;
        }
        return connection;
    }

    /**
     * Returns null when either the cache root directory or the derived file name is empty.
     */
    public static File getLocalFile(Context context, String url) {
        File f = null;
        String cacheRootDir = AppEnv.getCacheRootDir(context);
        String tmpFileName = DiskCache.getLocalFileName(url);
        if (!TextUtils.isEmpty(cacheRootDir) && !TextUtils.isEmpty(tmpFileName)) {
            f = new File(cacheRootDir, tmpFileName);
        }
        return f;
    }

    /**
     * While the length is -1 (unknown), up to five fresh connections to the same URL are tried.
     * The result comes from the last connection and may still be -1.
     */
    public static int onlyGetLengthFromNet(String url) throws IOException {
        HttpURLConnection connection = createConnection(url);
        connection.setRequestMethod("HEAD");
        int redirectCount = 0;
        int length = connection.getContentLength();
        while (length == -1 && redirectCount < MAX_REDIRECT_COUNT) {
            connection = createConnection(url);
            length = connection.getContentLength();
            redirectCount++;
        }
        return connection.getContentLength();
    }
}
