/*
 * Drives one ad placement per subclass, and each subclass supplies a channel, a place id and
 * optionally its own preference file name. start reports a page view and then asks the parent view
 * model to load that single place id. The parent posts fetchConfig to a background thread and also
 * loads the placement through the ad SDK. The config response and SDK updates both go through
 * mergeBean, which keeps one cached bean and posts it to liveBean. A per-channel preference flag
 * records whether a config response has ever returned status 1.
 */
package app.ads;

import app.device.AdStateChecker;
import app.device.DeviceInfoHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.information.model.GlobalAdBean;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;

import java.util.HashMap;
import java.util.Map;

import app.util.QueryStringBuilder;

public abstract class BaseAdConfig extends GlobalAdViewModel {

    /**
     * Written only with postValue, so mergeBean can run on the background thread that fetchConfig
     * uses, and observers still get the value on the main thread.
     */
    private MutableLiveData liveBean = new MutableLiveData();
    /**
     * Holds the first bean merged; later beans only overwrite its fields, so after the first post
     * observers keep receiving this same object.
     */
    private GlobalAdBean cachedBean;

    protected abstract String getChannel();

    protected abstract String getPlaceId();

    protected String getPreferenceName() {
        return "data_config";
    }

    public LiveData getLiveBean() {
        return liveBean;
    }

    public void start(LifecycleOwner owner) {
        reportPageView();
        // The scene is null, and the only position requested is this subclass's place id.
        loadAds(owner, null, getPlaceId());
    }

    private void reportPageView() {
        AdReportHelper.reportPV(getPlaceId());
    }

    /**
     * Example: the cached bean has position 2, and a new SDK bean arrives with position -1 and an
     * ad view. The position stays 2, while nativeAd and status are taken from the new bean.
     */
    private void mergeBean(GlobalAdBean newBean) {
        if (cachedBean == null) {
            cachedBean = newBean;// 首次创建
            liveBean.postValue(newBean);
            return;
        }
        // 只合并有效字段
        if (newBean.position != -1) {
            cachedBean.position = newBean.position;
        }
        if (newBean.nativeAd != null) {
            cachedBean.nativeAd = newBean.nativeAd;
            // Status is copied only together with a non-null ad, never on its own.
            cachedBean.status = newBean.status;
        }

        liveBean.postValue(cachedBean);
    }

    @Override
    public void fetchConfig() {
        // Subclasses with an empty channel make no config request at all.
        if (TextUtils.isEmpty(getChannel()))
            return;

        Context appContext = Application.getInstance();
        String prefName = getPreferenceName();
        SharedPreferences prefs = appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The flag is keyed by channel, for example init_success_02-19. Subclasses that share a
        // channel and a preference file therefore share one flag.
        String key = "init_success_" + getChannel();

        boolean wasInitSuccess = prefs.getBoolean(key, false);
        Map<String, String> paramsMap = new HashMap<>();

        // 首次成功前带 init 标识
        if (!wasInitSuccess) {
            paramsMap.put("init", "1");
        }

        paramsMap.put("channel", getChannel());

        SharedPreferences mmkv = PreferenceManager.getDefaultSharedPreferences(appContext);

        boolean hasGrantedPermission = AdStateChecker.isEnabled(appContext);
        boolean userOptedOut = mmkv.getBoolean(appContext.getString(R.string.pref_key_auto_privacy), false);
        boolean userOptedIn = mmkv.getBoolean(appContext.getString(R.string.pref_key_result_recommend), true);

        // Example: permission enabled and recommendations off sends setting=2. Otherwise,
        // auto-privacy on sends setting=1. If neither holds, no setting parameter is sent.
        if (hasGrantedPermission && !userOptedIn) {
            paramsMap.put("setting", "2");
        } else if (userOptedOut) {
            paramsMap.put("setting", "1");
        }

        paramsMap.put("nt", "1");

        String deviceInfo = DeviceInfoHelper.getInfo(appContext);

        // The returned string is parsed as the JSON response; an empty result ends the fetch with
        // nothing posted.
        String queryString = QueryStringBuilder.request(paramsMap, deviceInfo,"YOUR_APP_KEY");
        if (TextUtils.isEmpty(queryString))
            return;

        try {
            org.json.JSONObject response = new org.json.JSONObject(queryString);

            // commit writes synchronously, which is acceptable here because this runs on the I/O
            // thread. The flag is set only once, on the first status-1 response.
            if (response.optInt("status") == 1 && !wasInitSuccess) {
                prefs.edit().putBoolean(key, true).commit();
            }

            org.json.JSONArray dataArray = response.getJSONArray("data");

            // The first item of type 001 that yields a non-null bean is merged, and the return
            // skips any later items.
            for (int i = 0; i < dataArray.length(); i++) {
                org.json.JSONObject item = dataArray.getJSONObject(i);
                String type = item.optString("type");
                if ("001".equals(type)) {
                    org.json.JSONObject inner = item.optJSONObject("data");
                    GlobalAdBean bean = GlobalAdBean.create(inner, getAdSource());
                    if (bean != null) {
                        bean.placeId = getPlaceId();
                        android.util.Log.d("GlobalAdViewModel", "load layout success :" + getPlaceId());
                        mergeBean(bean);
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onBeansUpdated(Map<String, GlobalAdBean> adBeans) {
        super.onBeansUpdated(adBeans);
        // From the shared map, only this placement's own entry is merged.
        GlobalAdBean result = adBeans.get(getPlaceId());
        if (result != null) {
            mergeBean(result);
        }
    }
}
