/*
 * Abstract base for one signed request and response exchange. connect stores the context,
 * credentials and optional extra JSON, then asks the subclass for an HttpRequest via
 * buildHttpRequest. It signs that request and sends it through an HttpClient, which is URLClient
 * unless one is passed in. It then maps the body through parseHttpResponse into a Response that
 * holds either the entity or one error kind. The fields are assigned at the start of each connect,
 * so subclasses can read them while building the request.
 */
package com.miui.zeus.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.io.IOUtils;
import com.miui.zeus.utils.network.SignatureUtils;

import org.json.JSONObject;

public abstract class Server<T extends ResponseEntity> {
    private static final String TAG = "SV";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_SIGN = "sign";
    protected final String mUrl;
    private String mAppKey;
    private String mAppToken;
    private JSONObject mExtraData;
    protected Context mContext;
    /**
     * Captured once at construction, so it stays the same across repeated connect calls on the
     * same instance.
     */
    protected final long mTs;
    
    public Server(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be null");
        }
        
        mUrl = url;
        mTs = System.currentTimeMillis();
    }
    
    /**
     * Decodes the body with the platform default charset; yields null when there is no response or
     * no bytes were read.
     */
    private String getServerResponse(HttpResponse response) {
        if (response != null) {
            byte[] responseBody = IOUtils.readInputStream(response.getInputStream());
            if (responseBody != null) {
                return new String(responseBody);
            }
        }
        return null;
    }
    
    /**
     * Checks run in a fixed order, each ending the call: an empty body gives NULL_RESPONSE, an
     * unparseable one INVALID_RESPONSE, a non-zero status SERVER, and a missing payload
     * NO_CONTENT. So hasContent is only consulted for entities whose status is OK.
     */
    private Response<T> parseHttpResponseInternal(HttpResponse response) {
        String serverResponse = getServerResponse(response);

        if (TextUtils.isEmpty(serverResponse)) {
            MLog.w(getFullTag(), "response null");
            return Response.error(Error.NULL_RESPONSE);
        }

        T t = parseHttpResponse(serverResponse);
        if (t == null) {
            MLog.w(getFullTag(), "response invalid");
            return Response.error(Error.INVALID_RESPONSE);
        }

        if (!t.isSuccessful()) {
            MLog.w(getFullTag(), "response error, message: " + t.getErrorMessage());
            return Response.error(Error.SERVER);
        }

        if (!t.hasContent()) {
            MLog.w(getFullTag(), "response no content");
            return Response.error(Error.NO_CONTENT);
        }

        return Response.success(t);
    }
    
    /**
     * appKey is added first and sign last. The signature is computed from host, path, post query
     * and token. If either key or token is empty, the request goes out unsigned with only a
     * warning.
     */
    private void sign(HttpRequest request) {
        // Add sign
        if (request == null) {
            MLog.w(getFullTag(), "HttpRequest is null, skip sign");
        } else if (!TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppToken)) {
            request.addParam(KEY_APP_KEY, mAppKey);
            String sign = SignatureUtils.sign(
                    request.getHost(), request.getPath(), request.getPostQuery(), mAppToken);
            request.addParam(KEY_SIGN, sign);
        } else {
            MLog.w(getFullTag(), "No appKey or appToken, maybe need one");
        }
    }

    /**
     * Passing null as the extra data clears any extra JSON left from an earlier call.
     */
    protected final Response<T> connect(Context context, String appKey, String appToken) {
        return connect(context, appKey, appToken, null);
    }

    protected final JSONObject getExtraData() {
        return mExtraData;
    }

    protected final String getFullTag() {
        return getTagPrefix() + "@" + TAG;
    }
    
    /**
     * Extra data is stored before the request is built, so buildHttpRequest can read it through
     * getExtraData.
     */
    protected final Response<T> connect(Context context, String appKey, String appToken,
                                        JSONObject extra) {
        mExtraData = extra;
        return connect(new URLClient(), context, appKey, appToken);
    }

    /**
     * Any exception from building, signing, sending or parsing is caught and returned as an
     * EXCEPTION error, so callers never see a throw.
     */
    protected final Response<T> connect(HttpClient httpClient, Context context,
                                        String appKey, String appToken) {
        Response<T> ret;

        try {
            mContext = context;
            mAppKey = appKey;
            mAppToken = appToken;
            HttpRequest request = buildHttpRequest();
            request = addCommonRequest(request);
            sign(request);
            
            // The measured time covers only performRequest. trackHttpConnection receives it even
            // when the response is null.
            long start = System.currentTimeMillis();
            HttpResponse response = httpClient.performRequest(request);
            trackHttpConnection(response, System.currentTimeMillis() - start);
            ret = parseHttpResponseInternal(response);
        } catch (Exception e) {
            MLog.e(getFullTag(), "request exception", e);
            ret = Response.error(Error.EXCEPTION);
        }
        return ret;
    }

    private HttpRequest addCommonRequest(HttpRequest request) {
        if (request == null) {
            return null;
        }
        return request;
    }

    protected abstract T parseHttpResponse(String response);
    
    protected abstract String getTagPrefix();

    protected abstract HttpRequest buildHttpRequest();

    /**
     * No-op hook for subclasses to record the response and its duration in milliseconds.
     */
    protected void trackHttpConnection(HttpResponse response, long consumeTime) {
    }
}
