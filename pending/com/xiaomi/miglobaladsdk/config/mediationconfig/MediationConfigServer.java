/*
 * Fetches main or style configuration from a remote endpoint and reports each outcome to an
 * OnGetConfigListener. doRequest either answers from the local cache or posts a form of device and
 * app parameters on a background thread. The shared callback reads the reply, which may be
 * gzip-compressed, stores each returned config and its refresh interval in MediationConfigCache,
 * and records tracking info. Every failure goes through notifyListener, which hands the listener
 * the locally cached config and then retries the same request with delays until the retry limit.
 * setIsStyleServer must be called before doRequest for the style endpoint and parameters to be
 * used.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import static com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk.GET_CONFIG_FROM_CACHE;
import static com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk.STATE_CONFIG_FAILED;
import static com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk.STATE_CONFIG_GET;
import static com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk.STATE_CONFIG_SUCCESS;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.MIUI;
import com.xiaomi.miglobaladsdk.internal.prefs.UniqueIdHelper;
import com.xiaomi.miglobaladsdk.internal.io.StreamReader;
import com.xiaomi.miglobaladsdk.internal.device.SystemInfoUtils;
import com.xiaomi.miglobaladsdk.internal.common.Hasher;
import com.xiaomi.miglobaladsdk.internal.common.ParamEncoder;
import com.xiaomi.utils.Commons;
import com.xiaomi.utils.ThreadHelper;
import com.xiaomi.utils.ThrowableCaughtRunnable;
import com.xiaomi.utils.internal.gaid.AdvertisingIdHelper;
import com.xiaomi.utils.network.OkHttpClientHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MediationConfigServer {
    private OnGetConfigListener listener;
    private MediationConfigCache cache;
    private int mediationSdkVersion;
    private String[] configTypes;
    private String channel;
    private String userTag;
    private boolean isStyleServer;
    private Context context;
    private OkHttpClient client;
    /**
     * This is the last enqueued call; retryRequest rebuilds from its request, so retries send the
     * same form body, including the tracking string read at first send.
     */
    private Call call;
    /**
     * This is set only in doRequest's background task; retries do not reset it, so the duration in
     * reportTrackInfo includes all retry delays.
     */
    private long requestStartTime;
    private int httpCode;
    private int maxRetryCount;
    private int retryNum = 0;

    public MediationConfigServer(Context context, int mediationSdkVersion, String[] configTypes,
                                 String channel, OnGetConfigListener listener) {
        this.context = context;
        this.mediationSdkVersion = mediationSdkVersion;
        this.configTypes = configTypes;
        this.channel = channel;
        this.listener = listener;
        cache = MediationConfigCache.getInstance(context);
        maxRetryCount = ConstantManager.getInstace().getMaxRetryCount();
        // The retry counter is seeded from the cache rather than from zero.
        retryNum = cache.getInitRetryTimes();
    }

    /**
     * The same callback serves the first request and every retry.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            MLog.d("MediationConfigServer", "DspConfig: network exception :" + e.getMessage());// 网络异常
            notifyListener(STATE_CONFIG_FAILED, buildErrorJson(20011, e.getMessage()));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response != null) {
                // This is kept in the field so reportTrackInfo can include the HTTP status.
                httpCode = response.code();
                InputStream is = response.body().byteStream();
                String contentEncoding = response.header("AD-Content-Encoding");
                // Compression is signalled by the AD-Content-Encoding header; any value containing
                // gzip, compared in lower case, makes the body be read through GZIPInputStream.
                if (!TextUtils.isEmpty(contentEncoding)) {
                    String lowerCaseEncoding = contentEncoding.toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(lowerCaseEncoding) && lowerCaseEncoding.indexOf("gzip") >= 0) {
                        is = new GZIPInputStream(response.body().byteStream());
                    }
                }
                byte[] bytes = StreamReader.readBytes(is);
                String response1 = "";
                // A null byte array leaves an empty string, which parseResponse reports as error
                // 20012.
                if (bytes != null) {
                    response1 = new String(bytes);
                }
                if (httpCode == 200) { // 请求成功
                    // On HTTP 200 each requested type is reset in the cache before parsing, even
                    // if the body then turns out empty or invalid.
                    for (int i = 0; i < configTypes.length; i++) {
                        cache.reset(configTypes[i]);
                    }
                    parseResponse(response1);
                } else {
                    // Non-200 replies are tracked with STATE_CONFIG_GET (-1) as the error field
                    // and reported as 20010, with the body as the message.
                    reportTrackInfo(STATE_CONFIG_GET); // 上报错误信息
                    MLog.d("MediationConfigServer", "DspConfig: config request is failed, httpCode : " + httpCode + " , responseMessage : " + response1);
                    notifyListener(STATE_CONFIG_FAILED, buildErrorJson(20010, response1));
                }
            } else {
                reportTrackInfo(STATE_CONFIG_GET); // 上报错误信息
                MLog.d("MediationConfigServer", "DspConfig: config request is failed , responseMessage : response is null");
                notifyListener(STATE_CONFIG_FAILED, buildErrorJson(20010, "response is null"));
            }
        }
    };

    /**
     * retry logic
     */
    private void retryRequest() {
        // For example, with intervals [30,60,180] and a counter of 1, it sleeps 60 s and the
        // counter becomes 2; once the counter reaches maxRetryCount no request is sent.
        if (retryNum < maxRetryCount) {
            // A seed of -1 is raised to 0 first, so the delay lookup uses the first interval: -1
            // becomes 0, sleeps getRetryDelay(0), then the counter becomes 1.
            if (retryNum == -1) {
                retryNum++;
            }
            try {
                // This sleeps on the thread that delivered the failure; if the sleep throws, the
                // exception is only logged and the retry still goes ahead.
                Thread.sleep(getRetryDelay(retryNum));
            } catch (Exception e) {
                MLog.d("MediationConfigServer", "DspConfig: thread exception :" + e.getMessage());
            }
            retryNum++;
            MLog.d("MediationConfigServer", "DspConfig: retry request  retryNum :" + retryNum);
            // Style requests skip the STATE_CONFIG_GET notice, the same as in sendRequest.
            if (!isStyleServer) {
                notifyListener(STATE_CONFIG_GET, buildErrorJson(0, null));
            }
            // An OkHttp Call runs only once, so a new call is made from the stored request; a
            // further failure loops back here through notifyListener.
            client.newCall(call.request()).enqueue(callback);
        }
    }

    public void doRequest() {
        // 1.判断是否超过最小带请求间隔，未超过从缓存获取
        int minInterval = Integer.MAX_VALUE;
        boolean getFromCache = false;
        for (int i = 0; i < configTypes.length; i++) {
            // A request is counted for every type on each doRequest, whether the answer comes from
            // the cache or the network.
            cache.saveCountRequest(configTypes[i]);
            int interval = cache.getConfigInterval(configTypes[i]);
            // Zero intervals are ignored; if every type has 0, minInterval stays Integer.MAX_VALUE
            // until the cap below.
            if (minInterval > interval && interval != 0) {
                minInterval = interval;
            }
            // A type with no entry stored under package name plus type sets the flag, which forces
            // a network request.
            if (!cache.containsKey(context.getPackageName() + configTypes[i])) {
                getFromCache = true;
            }
        }
        // The cap is 1440 minutes. For example, intervals 30 and 0 give 30, which is 1,800,000 ms;
        // if every interval is 0 the result is 1440, which is 86,400,000 ms and still fits the int
        // product.
        minInterval = minInterval > 1440 ? 1440 : minInterval;
        long minRequestInterval = minInterval * 60 * 1000;
        long lastClockTime = cache.getLastClockTime();
        // Style requests always go to the network, and a stored time of 0 means no fetch time has
        // been saved.
        if (isStyleServer || lastClockTime == 0 || isTimeout(lastClockTime, minRequestInterval) || getFromCache) {
            // 2.本地没有大sdk的配置，本地没有存储上次时间 或 大于间距时间 去云端获取，否则返回本地配置
            // 3.开启新的线程去发送请求
            ThreadHelper.CACHED_EXECUTOR.execute(new ThrowableCaughtRunnable("MediationConfigServer", "doRequest()") {
                @Override
                protected void execute() {
                    requestStartTime = System.currentTimeMillis();
                    sendRequest();
                }
            });
        } else {
            // On the cache path the listener gets the local config with the marker string as its
            // message, and no retry follows.
            notifyListener(STATE_CONFIG_SUCCESS, GET_CONFIG_FROM_CACHE);
        }
    }

    /**
     * 重置上次从云端拉取大sdk配置的时间
     */
    public void resetTime() {
        cache.resetLastClockTime();
    }

    /**
     * Call this before doRequest: it selects the endpoint, the cfts or cfs parameter, the ut
     * parameter and whether STATE_CONFIG_GET notices are sent.
     */
    public void setIsStyleServer(boolean isStyleServer, String userTag) {
        this.userTag = userTag;
        this.isStyleServer = isStyleServer;
    }

    /**
     * Joins the types with commas and no trailing comma, so {a, b} gives "a,b"; a null array gives
     * an empty string.
     */
    private String joinConfigTypes() {
        if (configTypes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < configTypes.length; i++) {
            sb.append(configTypes[i]);
            if (i != configTypes.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private String getStyleConfigUrl() {
        if (ConstantManager.getInstace().issUseStaging()) {
            return ConfigConstant.SDK_STYLE_CONFIG_HOST_STAGING;
        } else
            return ConfigConstant.SDK_STYLE_CONFIG_HOST;
    }

    /**
     * Appends one record of package, HTTP status, state or server code, and duration in
     * milliseconds, with a trailing comma.
     */
    private void reportTrackInfo(int configState) {
        String packageInfo = context.getPackageName();//谁调用的大sdk
        int httpStatus = httpCode; // http 请求状态
        long requestTime = System.currentTimeMillis() - requestStartTime; // 持续时间
        int errorCode = configState; // 错误原因
        cache.saveTrackInfo(packageInfo + "," + httpStatus + "," + errorCode + "," + requestTime + ",");
    }

    private void sendRequest() {
        // The client is kept in a field so retryRequest enqueues on the same client.
        client = OkHttpClientHolder.getOkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();

        if (isStyleServer) {
            requestBuilder.url(getStyleConfigUrl());
        } else {
            // Main requests announce STATE_CONFIG_GET before the network call, and the listener
            // receives a null config with that notice.
            notifyListener(STATE_CONFIG_GET, buildErrorJson(0, null));
            requestBuilder.url(getConfigUrl());
        }

        requestBuilder.header("X-MI-XFLAG", String.valueOf(1));
        // This asks for the compressed reply that the callback decodes from the
        // AD-Content-Encoding header.
        requestBuilder.header("AD-Accept-Encoding", "gzip");
        FormBody.Builder builder = new FormBody.Builder();
        fillParams(builder);
        requestBuilder.post(builder.build());
        Request request = requestBuilder.build();
        // The call is stored so retryRequest can rebuild it from this request.
        call = client.newCall(request);
        call.enqueue(callback);
    }

    private void notifyListener(int configStatus, String configStr) {
        // With no listener, failures are not retried, because retryRequest is only reached through
        // this branch.
        if (listener != null) {
            if (configStatus == STATE_CONFIG_GET) {
                listener.onGetConfig(null, configStatus, configStr);
            } else {
                // Success and failure both carry the local config. On failure the retry runs after
                // the listener returns, so the listener sees every failed attempt.
                listener.onGetConfig(ConfigUtils.getLocalConfig(context, configTypes), configStatus, configStr);
                if (configStatus == STATE_CONFIG_FAILED) {
                    // 失败后重试
                    retryRequest();
                }
            }
        }
    }

    private void parseResponse(String response) {
        MLog.s("MediationConfigServer", "DspConfig: response : " + response);
        try {
            if (TextUtils.isEmpty(response)) {
                MLog.e("MediationConfigServer", "DspConfig: response is empty!"); // 请求成功返回的内容为空
                reportTrackInfo(STATE_CONFIG_GET); //上报错误信息
                notifyListener(STATE_CONFIG_FAILED, buildErrorJson(20012, "response is empty"));
                return;
            }
            // The time is saved before JSON parsing, so a non-zero server code or a parse error
            // still restarts the refresh interval.
            cache.saveLastClockTime();//每次成功请求保存请求时间
            JSONObject rootObj = new JSONObject(response);
            int code = rootObj.getInt("code");
            // Here the server's code is tracked in the error field, and it is 0 on success.
            reportTrackInfo(code); // 上报错误信息
            if (code != 0) {
                // 响应码不为0
                String msg = rootObj.getString("message");
                MLog.i("MediationConfigServer", "DspConfig: code : " + code + " message : " + msg);
                notifyListener(STATE_CONFIG_FAILED, buildErrorJson(code, msg));
                return;
            }
            JSONArray dataArray = rootObj.optJSONArray("data");
            // A missing data array still counts as success and stores nothing.
            if (dataArray != null && !TextUtils.isEmpty(dataArray.toString())) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject js = dataArray.getJSONObject(i);
                    // A missing ct or interval throws JSONException and ends as error 20013; items
                    // before it in the array stay saved.
                    String configType = js.getString("ct");
                    String key = context.getPackageName() + configType;
                    cache.save(key, js.toString());
                    int minInterval = js.getInt("interval");
                    cache.saveConfigInterval(configType, minInterval);
                }
            }
            notifyListener(STATE_CONFIG_SUCCESS, buildErrorJson(0, null));
        } catch (JSONException e) {
            MLog.d("MediationConfigServer", "DspConfig: parseResponse exception : " , e);// json解析异常
            notifyListener(STATE_CONFIG_FAILED, buildErrorJson(20013, "parseResponse exception"));
        }
    }

    private FormBody.Builder fillParams(FormBody.Builder builder) {
        builder.add("d", ParamEncoder.encode(android.os.Build.DEVICE)); // 设备编号
        builder.add("m", ParamEncoder.encode(android.os.Build.MODEL));
        // hid is the GAID reduced by hashKey.
        builder.add(
                "hid",
                ParamEncoder.encode(""
                        + hashKey(AdvertisingIdHelper.getInstance().getGAId())));
        builder.add("gaid", ParamEncoder.encode(AdvertisingIdHelper.getInstance().getGAId()));
        // gu carries the unique id only when GAID is reported unavailable.
        if(!AdvertisingIdHelper.getInstance().isGaidAvailable()) {
            builder.add("gu", ParamEncoder.encode(UniqueIdHelper.getUniqueId()));
        }
        builder.add("asv", ParamEncoder.encode(String.valueOf(mediationSdkVersion)));
        builder.add("pn", ParamEncoder.encode(context.getPackageName()));
        builder.add("apv", ParamEncoder.encode(String.valueOf(Commons.getAppVersionCode(context))));
        builder.add("ch", ParamEncoder.encode(channel));// 应用市场标识
        // Style requests send the requested type list, and main requests send what is already
        // cached.
        if (isStyleServer) {
            builder.add("cfts", ParamEncoder.encode(joinConfigTypes()));// 配置类型
        } else {
            builder.add(
                    "cfs",
                    ParamEncoder.encode(ConfigUtils
                            .getLocalConfigCFS(context, configTypes)));// 当前已缓存配置
        }
        builder.add("tk", ParamEncoder.encode(cache.getTrackInfo(context.getPackageName())));// 每个大sdk的请求状况，
        // 包名,http请求状态,错误原因,持续时间
        builder.add("l", ParamEncoder.encode(Commons.getLanguage(context)));
        builder.add("o", ParamEncoder.encode(Commons.getMCC_MNC(context)));
        builder.add("av", ParamEncoder.encode(SystemInfoUtils.getAndroidVersion(context)));
        builder.add("c", ParamEncoder.encode(SystemInfoUtils.getCpuModel()));// cpu型号
        builder.add("mv", ParamEncoder.encode(SystemInfoUtils.getMiuiVersion()));
        builder.add("r", ParamEncoder.encode(Commons.getRegion()));
        builder.add("mvt", ParamEncoder.encode(MIUI.getMIUIBuildCode()));
        builder.add("inter", ParamEncoder.encode(MIUI.isInternationalBuild() ? "1" : "0"));
        builder.add("mod_device", ParamEncoder.encode(SystemInfoUtils.getModDevice()));
        builder.add("pre", ParamEncoder.encode(MIUI.checkPreInstallApp(context.getPackageName()) ? "1" : "0"));
        builder.add("cr", ParamEncoder.encode(SystemInfoUtils.getCarrier()));
        builder.add("cota", ParamEncoder.encode(SystemInfoUtils.getCotaVersion()));
        // The user tag is sent only to the style endpoint.
        if (isStyleServer) { // add 用户标签
            builder.add("ut", ParamEncoder.encode(userTag));
        }
        return builder;
    }

    /**
     * @return 获取大 sdk 配置云端地址
     */
    private String getConfigUrl() {
        if (ConstantManager.getInstace().issUseStaging()) {
            return ConfigConstant.SDK_CONFIG_HOST_STAGING;
        } else
            return ConfigConstant.SDK_CONFIG_HOST;
    }

    /**
     * Intervals are in seconds, and an index past the end reuses the last entry: with [30,60,180],
     * retry 5 gives 180,000 ms.
     */
    private static long getRetryDelay(int retryTime) {
        List<Integer> retryIntervalTimes = ConstantManager.getInstace().getRetryIntervalTimes();
        if (retryTime < retryIntervalTimes.size()) {
            return retryIntervalTimes.get(retryTime) * 1000;
        } else {
            return retryIntervalTimes.get(retryIntervalTimes.size() - 1) * 1000;
        }
    }

    /**
     * retry_times is written as a string and error_code as an int; error_msg is left out when
     * empty, so (0, null) yields only the retry count and code 0.
     */
    private String buildErrorJson(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put(MediationConfigProxySdk.RETRY_NUM, "" + retryNum);
            json.put(MediationConfigProxySdk.ERR_CODE, code);
            if (!TextUtils.isEmpty(message)) {
                json.put(MediationConfigProxySdk.ERR_MSG, message);
            }
        } catch (JSONException e) {
            MLog.d("MediationConfigServer", "error", e);
        }
        return json.toString();
    }

    private boolean isTimeout(long lastClockTime, long minRequestInterval) {
        // The absolute difference means that a clock moved backwards by more than the interval
        // also counts as timed out.
        return Math.abs(System.currentTimeMillis() - lastClockTime) > minRequestInterval;
    }

    /**
     * Java's % keeps the dividend's sign, so the result lies between -9999 and 9999 depending on
     * the sign of the hash.
     */
    private int hashKey(String key) {
        int KEY_SPACE = 10000;
        int KEY_INIT_SEED = 131;
        return Hasher.hash(key.getBytes(), key.length(), KEY_INIT_SEED) % KEY_SPACE;
    }

}
