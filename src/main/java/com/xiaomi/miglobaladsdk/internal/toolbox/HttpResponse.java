/*
 * Immutable holder for a status code, headers, declared content length and body stream, stored as
 * passed in.
 */
package com.xiaomi.miglobaladsdk.internal.toolbox;

import com.xiaomi.miglobaladsdk.internal.network.Header;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class HttpResponse {
    private final List<Header> headers;
    private final int statusCode;
    private final int contentLength;
    private final InputStream stream;

    /**
     * Response with headers only: the content length is -1 and the body stream is null.
     */
    public HttpResponse(int statusCode, List<Header> headers) {
        this(statusCode, headers, -1, null);
    }

    public final int getContentLength() {
        return contentLength;
    }

    public final InputStream getBody() {
        return stream;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns a read-only view of the stored list, so later changes to the caller's list still
     * show through it.
     */
    public final List<Header> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    public HttpResponse(int statusCode, List<Header> headers, int contentLength, InputStream stream) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.stream = stream;
    }

}
