/*
 * OkHttp interceptor that, in staging mode, gathers the fields of a POST form body into a
 * name=value&name=value string. It then always passes the original request on unchanged.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // Both staging mode and the POST method are needed before the body is read.
        if (ConstantManager.getInstace().issUseStaging() && "POST".equals(request.method())) {
            StringBuilder sbResult = new StringBuilder();
            RequestBody body = request.body();
            // Only FormBody bodies add to the string; other body types leave it empty.
            if (body instanceof FormBody) {
                FormBody formbody = (FormBody) body;
                for (int i = 0; i < formbody.size(); i++) {
                    sbResult.append(formbody.name(i)).append("=").append(formbody.value(i)).append("&");
                }
                // drop the trailing "&"
                if (sbResult.length() > 0) {
                    sbResult.delete(sbResult.length() - 1, sbResult.length());
                }
            }
        }
        // The request is passed on as is, so this interceptor never changes what is sent.
        return chain.proceed(request);
    }
}
