/*
 * HttpClient built on HttpURLConnection. performRequest copies headers, sets the method and both
 * timeouts, and writes a form-encoded body for POST. It then connects and wraps the outcome in an
 * HttpResponse: a non-200 status gives a null stream and length 0, while 200 gives the body
 * stream, gunzipped when the Content-Encoding mentions gzip. Any exception yields null. The static
 * initializer replaces the process-wide default HttpsURLConnection socket factory with one that
 * enables only TLSv1.1 and TLSv1.2.
 */
package com.miui.zeus.utils.http;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.TimeUtils;
import com.miui.zeus.utils.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class URLClient implements HttpClient {
    private final static String TAG = "URLClient";
    /**
     * Thirty times TimeUtils.ONE_SECOND_IN_MS, used as both the connect timeout and the read
     * timeout.
     */
    protected static final int DEFAULT_TIME_OUT = TimeUtils.ONE_SECOND_IN_MS * 30;

    /**
     * Pairs with a null or empty name or value are dropped. For example, (a,"1"), (b,""), (c,"x
     * y") becomes "a=1&c=x+y". Nothing is written when the query is null or empty. Any exception
     * is caught here, so performRequest still goes on to connect.
     */
    private void post(HttpURLConnection httpUrlConnection, HttpRequest request) {
        OutputStreamWriter os = null;
        try {
            httpUrlConnection.setDoOutput(true);
            List<KeyValuePair> postQuery = request.getPostQuery();
            if (postQuery != null && postQuery.size() > 0) {
                StringBuilder postQueryBuilder = new StringBuilder();
                KeyValuePair kvp;
                for (int i = 0; i < postQuery.size(); i++) {
                    kvp = postQuery.get(i);
                    if (kvp != null && !TextUtils.isEmpty(kvp.getName())
                            && !TextUtils.isEmpty(kvp.getValue())) {
                        postQueryBuilder.append(URLEncoder.encode(kvp.getName(), "UTF8"));
                        postQueryBuilder.append("=");
                        postQueryBuilder.append(URLEncoder.encode(kvp.getValue(), "UTF8"));
                        postQueryBuilder.append("&");
                    }
                }
                // Removes the trailing "&" left by the last appended pair.
                if (postQueryBuilder.length() > 0) {
                    postQueryBuilder.deleteCharAt(postQueryBuilder.length() - 1);
                }
                // URLEncoder output is plain ASCII, so the writer's default charset does not
                // change the bytes sent.
                os = new OutputStreamWriter(httpUrlConnection.getOutputStream());
                os.write(postQueryBuilder.toString());
                os.flush();
            }
        } catch (Exception e) {
        } finally {
            IOUtils.closeSafely(os);
        }
    }

    @Override
    public HttpResponse performRequest(HttpRequest request) {
        return performRequest(request, DEFAULT_TIME_OUT);
    }

    public HttpResponse performRequest(HttpRequest request, int timeout) {
        HttpResponse httpRes = null;
        try {
            String url = request.buildFullUrl();
            URL urlConnection = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection
                    .openConnection();
            List<KeyValuePair> headers = request.getHeaders();
            if (headers != null) {
                KeyValuePair kvp;
                for (KeyValuePair keyValuePair : headers) {
                    kvp = keyValuePair;
                    httpUrlConnection.setRequestProperty(kvp.getName(), kvp.getValue());
                }
            }
            // Any method other than GET is sent as POST, but only POST gets a body written.
            httpUrlConnection.setRequestMethod(request.getMethod() == HttpRequest.Method.GET ? "GET" : "POST");
            httpUrlConnection.setConnectTimeout(timeout);
            httpUrlConnection.setReadTimeout(timeout);
            // The body has to be written before connect and getResponseCode, because the request
            // is sent once the response is read.
            if (request.getMethod() == HttpRequest.Method.POST) {
                post(httpUrlConnection, request);
            }
            httpUrlConnection.connect();

            int statusCode = httpUrlConnection.getResponseCode();
            MLog.i(TAG, "statusCode:"+statusCode);
            // Every status other than 200, including 206 and other 2xx codes, yields no stream and
            // a length of 0.
            if (statusCode != 200) {
                httpRes = new HttpResponse(statusCode, 0, null);
            } else {
                InputStream inputStream = null;
                inputStream = httpUrlConnection.getInputStream();
                if (!TextUtils.isEmpty(httpUrlConnection.getContentEncoding())) {
                    // Lowercasing makes the check case-insensitive, so "GZIP" or "x-gzip" both
                    // select the GZIP wrapper.
                    String contentEncoding = httpUrlConnection.getContentEncoding().toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.indexOf("gzip") >= 0) {
                        inputStream = new GZIPInputStream(httpUrlConnection.getInputStream());
                    }
                }
                // getContentLength gives -1 when unknown; for gzip bodies it is the compressed
                // size, not the length read from the stream.
                httpRes = new HttpResponse(statusCode, httpUrlConnection.getContentLength(),
                        inputStream);
            }
        } catch (Exception e) {
            MLog.e(TAG, "performRequest", e);
            httpRes = null;
        }
        return httpRes;
    }

    static {
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
                private SSLSocketFactory internalSSLSocketFactory;
                {
                    SSLContext ctx= SSLContext.getInstance("TLS");
                    ctx.init(null, null, null);
                    internalSSLSocketFactory = ctx.getSocketFactory();
                }
                // Non-SSL sockets pass through unchanged; SSL sockets get their enabled protocols
                // limited to TLSv1.1 and TLSv1.2.
                private Socket enableTLSOnSocket(Socket socket) {
                    if (socket != null && (socket instanceof SSLSocket)) {
                        ((SSLSocket)socket).setEnabledProtocols(
                                new String[] {
                                        "TLSv1.1",
                                        "TLSv1.2",
                                });
                    }
                    return socket;
                }
                @Override
                public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
                    // Layered sockets created over an existing connection also get the protocol
                    // restriction.
                    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose));
                }

                @Override
                public String[] getDefaultCipherSuites() {
                    return internalSSLSocketFactory.getDefaultCipherSuites();
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    return internalSSLSocketFactory.getSupportedCipherSuites();
                }

                @Override
                public Socket createSocket(String host, int port) throws IOException {
                    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
                }

                @Override
                public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
                }

                @Override
                public Socket createSocket(InetAddress host, int port) throws IOException {
                    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
                }

                @Override
                public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                    return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
                }
            });
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
