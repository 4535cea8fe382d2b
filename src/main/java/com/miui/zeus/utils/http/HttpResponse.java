/*
 * Holds the status code, content length and body stream produced by an HttpClient. isSuccess is
 * true only for exactly 200, so 206 and other 2xx codes count as unsuccessful; the stream may be
 * null.
 */
package com.miui.zeus.utils.http;

import java.io.InputStream;

public class HttpResponse {
    private InputStream mInputStream;
    private int mStatusCode;
    private long mContentLength;

    public HttpResponse(int statusCode, long contentLength, InputStream inputStream) {
        mStatusCode = statusCode;
        mInputStream = inputStream;
        mContentLength = contentLength;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == 200;
    }
}
