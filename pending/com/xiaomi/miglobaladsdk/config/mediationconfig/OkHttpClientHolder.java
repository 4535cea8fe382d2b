/*
 * Builds one process-wide HTTP client lazily and hands it out through getOkHttpClient, using
 * double-checked locking on a volatile field. Every request passes through an interceptor that
 * rewrites the User-Agent header from buildUserAgent, then through a shared logging interceptor
 * whose level setLogEnabled switches between NONE and BODY. initialize should supply the context
 * before requests run, because the user agent is computed per request from that stored context.
 * Below API 22, configureTls attaches a TLS socket factory with the platform's default X509 trust
 * manager.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.android.PropertyUtils;
import com.xiaomi.utils.Decoder;
import com.xiaomi.utils.network.HttpLoggingInterceptor;
import com.xiaomi.utils.network.TLSSocketFactory;

import d.c.a.e.b_2;

import i.b0;
import i.n;
import i.u;
import i.w;
import i.z;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * OkHttpClient 持有者类，单例模式
 */
public class OkHttpClientHolder {
    /**
     * 持有者模式+DCL
     */
    public static volatile w mOkHttpClient;
    /**
     * Stored by initialize and read by buildUserAgent on every request; it stays null until
     * initialize runs.
     */
    private static Context appContext;
    /**
     * Read once at class load from a system property whose key is decoded at runtime;
     * Boolean.parseBoolean counts only a case-insensitive "true", so any other value, including
     * the "false" default, keeps body logging off.
     */
    private static final String logEnabled = PropertyUtils.get(Decoder.decode("ZGVidWcuYWQuc0xvZw=="), "false");

    private OkHttpClientHolder() {
    }

    //添加UA拦截器
    private static u createUserAgentInterceptor() {
        // The header value is recomputed for every call, so a context set later by initialize
        // takes effect without rebuilding the client.
        return new u() {
            @Override
            public b0 intercept(u.a_2 chain) throws IOException {
                z.a_2 requestBuilder = chain.J().f();
                // 移除旧的
                requestBuilder.a("User-Agent");
                // 添加真正的头部
                requestBuilder.a("User-Agent", buildUserAgent());
                z request = requestBuilder.a();
                return chain.a(request);
            }
        };
    }

    /**
     * 构造 User-Agent
     */
    private static String buildUserAgent() {
        String ua;

        // API 17 and up take the WebView default agent; if that throws, or on older releases, the
        // JVM http.agent property is used.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                ua = WebSettings.getDefaultUserAgent(appContext);
            } catch (Exception e) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }

        StringBuilder sb = new StringBuilder();
        // Only characters from 0x20 to 0x7E are copied as they are; any other character becomes a
        // backslash, the letter u and four lowercase hex digits, so é (0xE9) turns into the six
        // characters backslash, u, 0, 0, e, 9.
        for (int i = 0, length = ua.length(); i < length; i++) {
            char c = ua.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * 网络日志拦截器
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(final String logData) {
            if (TextUtils.isEmpty(logData)) {
                return;
            }
            try {
                // URL-decoding makes percent-encoded text readable; a malformed escape makes
                // decode throw and ends in the catch below.
                final String decodedLog = URLDecoder.decode(logData);
                // Long text is printed in 4000-character slices: for 9000 characters, i = 0 and 1
                // print [0,4000) and [4000,8000), and at i = 2 the test 12000 >= 9000 prints the
                // last 1000 characters.
                if (decodedLog.length() > 4000) {
                    for (int i = 0; i <= decodedLog.length() / 4000; i++) {
                        // 如果剩余数据不足4000，直接打印剩余数据
                        if (4000 * (i + 1) >= decodedLog.length()) {
                            Log.i("MEDIATION-OkHttp", decodedLog.substring(4000 * i));
                        } else {
                            Log.i("MEDIATION-OkHttp", decodedLog.substring(4000 * i, 4000 * (i + 1)));
                        }
                    }
                } else {
                    Log.i("MEDIATION-OkHttp", decodedLog);
                }
            } catch (Exception e) {
                Log.e("MEDIATION-OkHttp", "error:", e);
            }
        }
    });

    /**
     * 获取单例okHttpClient方法
     */
    public static w getOkHttpClient() {
        // The unlocked check skips the lock once the client exists, and the second check inside
        // the lock stops two racing threads from both building it.
        if (mOkHttpClient == null) {
            synchronized (w.class) {
                if (mOkHttpClient == null) {
                    // Each build resets logging to NONE, which is why setLogEnabled builds the
                    // client before raising the level.
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

                    d.c.a.e.a_2.b_2 cacheBuilder = new b_2.a_2();
                    cacheBuilder.a(false);
                    d.c.a.e.a_2 cacheConfiguration = cacheBuilder.a();

                    // All three timeouts are 30 seconds, calls run on an unbounded cached thread
                    // pool, and the user-agent interceptor is registered before the logging one.
                    w.b_2 builder = new w.b_2()
                            .a(30L, TimeUnit.SECONDS)  //设置超时
                            .c(30L, TimeUnit.SECONDS)
                            .b(30L, TimeUnit.SECONDS)
                            .a(new n(Executors.newCachedThreadPool()))  //设置线程池
                            .a(createUserAgentInterceptor())  //注册UA拦截器
                            .a(loggingInterceptor)
                            .b(cacheConfiguration);

                    // 解决低版本无法访问TLS1.2问题
                    configureTls(builder); //设置TLS

                    mOkHttpClient = builder.a();
                }
            }
        }
        return mOkHttpClient;
    }

    /**
     * 设置Context
     */
    public static void initialize(Context context) {
        OkHttpClientHolder.appContext = context;
    }

    /**
     * 按调试开关控制网络日志级别
     */
    public static void setLogEnabled(boolean isEnabled) {
        try {
            // Body logging needs both the argument and the debug property.
            // In every other case logging is set to NONE.
            if (isEnabled && Boolean.parseBoolean(logEnabled)) {
                // The client is built first because the build sets NONE; built after BODY, it
                // would undo the setting on first use.
                getOkHttpClient();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            }
        } catch (Exception e) {
            MLog.i("MEDIATION-OkHttp", e.getMessage());
        }
    }

    /*
       API 22 以下，Socket 需要配置 TLS 版本
    * */
    private static void configureTls(w.b_2 builder) {
        // Only releases below API 22 take this path. A null factory from TLSSocketFactory.create
        // leaves the builder untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            TLSSocketFactory sslSocketFactory = TLSSocketFactory.create();
            if (sslSocketFactory == null) {
                return;
            }
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates. Each X509 manager it yields is passed to the builder with the
                // socket factory. Any exception is logged, and the client is still built without
                // this setting.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                if (trustManagers != null) {
                    for (TrustManager trustManager : trustManagers) {
                        if (trustManager instanceof X509TrustManager) {
                            builder.a(sslSocketFactory, (X509TrustManager) trustManager);
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e("MEDIATION-OkHttp", "Failed to enable TLS 1.2", e);
            }
        }
    }
}
