/*
 * Builds the list of feed items for a cleanup result screen and fills its two ad slots. Layout
 * text is held in a static field, read from the "data_config" preferences or set by fetchConfig.
 * buildItems, run on an IO thread by refreshInBackground, parses that text into items and falls
 * back to the default "rs" data when parsing yields nothing. Ads loaded through the inherited
 * loadAds arrive in onBeansUpdated and are copied into the GlobalAdBean items in list order, and
 * the merged list is posted to getItemsData. fetchConfig does nothing unless the latest load call
 * was loadInitialAds rather than reloadAds.
 */
package app.clean;

import app.ads.GlobalAdViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.information.ActivityChecker;
import com.miui.optimizecenter.information.InformationResult;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.model.GlobalAdBean;
import com.miui.optimizecenter.information.model.PlaceholderCard;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.cleanup.BackgroundTaskRunner;
import app.device.AdStateChecker;
import app.device.DeviceInfoHelper;
import app.util.DataSettingsHelper;
import app.util.QueryStringBuilder;

public class AdListLoader extends GlobalAdViewModel {
    /**
     * The n-th GlobalAdBean in the list takes the ad loaded for the n-th id, and the same ids are
     * used for the page-view reports.
     */
    private static final String[] AD_POSITION_IDS = new String[]{"1.368.1.1", "1.368.1.2"};
    /**
     * A copy-on-write list, because buildItems rewrites it on an IO thread while mergeAdResults
     * iterates it. The same list instance is posted on every update.
     */
    private final List items = new CopyOnWriteArrayList();
    private MutableLiveData itemsLiveData = new MutableLiveData();
    private MutableLiveData adLiveData = new MutableLiveData();
    private boolean secondPvReported;
    private boolean configFetchEnabled;
    /**
     * These are static, so the layout text and its language are shared by all instances and
     * outlive any one of them.
     */
    private static String languageTag;
    private static String layoutData;

    /**
     * Returns null for empty text, a null parse result or any exception. The first successful
     * parse sets "initSucess", which later stops fetchConfig from sending init=1.
     */
    private List parseCachedItems(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            try {
                InformationResult model = InformationResult.parse(new JSONObject(data), "rs");
                if (model == null) {
                    return null;
                } else {
                    SharedPreferences prefs = Application.getInstance().getSharedPreferences("data_config", 0);
                    if (model.isSuccess() && !prefs.getBoolean("initSucess", false)) {
                        prefs.edit().putBoolean("initSucess", true).commit();
                    }

                    return model.getItems();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Clears both the in-memory and the persisted layout, so the next readCachedLayout returns
     * null.
     */
    public static void clearLayoutCache() {
        layoutData = null;
        Application.getInstance().getSharedPreferences("data_config", 0).edit().remove("layout_data").apply();
    }

    /**
     * Resets languageTag to the current locale so that the fallback list counts as matching.
     * Placeholder cards are dropped.
     */
    private List loadFallbackItems() {
        languageTag = Locale.getDefault().toString();
        List items = new ArrayList();
        Iterator iter = ActivityChecker.getDefaultData("rs").getItems().iterator();

        while (iter.hasNext()) {
            BaseModel item = (BaseModel) iter.next();
            if (!(item instanceof PlaceholderCard)) {
                items.add(item);
            }
        }

        return items;
    }

    private void mergeAdResults(Map adResultMap) {
        if (adResultMap.size() == 0) {
            this.itemsLiveData.postValue(this.items);
        } else {
            int adIndex = 0;
            Iterator iter = this.items.iterator();

            while (iter.hasNext()) {
                BaseModel item = (BaseModel) iter.next();
                if (item instanceof GlobalAdBean && adIndex < AD_POSITION_IDS.length) {
                    GlobalAdBean newAd = (GlobalAdBean) adResultMap.get(AD_POSITION_IDS[adIndex]);
                    if (newAd != null) {
                        // The list item stays the same object, and only its nativeAd and placeId
                        // are replaced. The loaded bean takes the item's position.
                        newAd.position = ((GlobalAdBean) item).position;
                        ((GlobalAdBean) item).nativeAd = newAd.nativeAd;
                        ((GlobalAdBean) item).placeId = newAd.placeId;
                    }

                    ++adIndex;
                }
            }

            this.itemsLiveData.postValue(this.items);
        }
    }

    /**
     * Rebuilds items from layoutData, or from the fallback when parsing gives null or an empty
     * list, then merges the current adBeans and posts the result.
     */
    private void buildItems() {
        List adsToShow = new ArrayList();
        List cachedItems = null;
        if (!TextUtils.isEmpty(layoutData)) {
            cachedItems = this.parseCachedItems(layoutData);
        }

        if (cachedItems != null && !cachedItems.isEmpty()) {
            GlobalAdBean pendingAd = null;
            Iterator iter = cachedItems.iterator();

            // an ad that would follow another ad is held back until the next non-ad item
            while (iter.hasNext()) {
                BaseModel item = (BaseModel) iter.next();
                if (!(item instanceof PlaceholderCard)) {
                    // Only one ad can be held at a time. [A, ad1, ad2, B] becomes [A, ad1, B,
                    // ad2], and a third consecutive ad replaces the held one.
                    if (item instanceof GlobalAdBean && adsToShow.size() > 0 && adsToShow.get(adsToShow.size() - 1) instanceof GlobalAdBean) {
                        pendingAd = (GlobalAdBean) item;
                    } else {
                        adsToShow.add(item);
                        if (pendingAd != null) {
                            adsToShow.add(pendingAd);
                            pendingAd = null;
                        }
                    }
                }
            }

            // An ad still held at the end is appended last, so the list can end with two ads in a
            // row.
            if (pendingAd != null) {
                adsToShow.add(pendingAd);
            }
        } else {
            adsToShow.addAll(this.loadFallbackItems());
        }

        this.items.clear();
        this.items.addAll(adsToShow);
        this.mergeAdResults(this.adBeans);
    }

    /**
     * Disables fetchConfig for this load and passes the previous id through to loadAds.
     */
    public void reloadAds(androidx.fragment.app.FragmentActivity activity, String previousId) {
        this.configFetchEnabled = false;
        this.loadAds(activity, previousId, AD_POSITION_IDS);
    }

    /**
     * Returns the stored layout only when its "lang" is empty or matches the current locale, and
     * null otherwise. As a side effect languageTag is set to the stored "lang", or to the current
     * locale when nothing is stored. Invalid JSON returns null and leaves languageTag unchanged.
     */
    public String readCachedLayout() {
        SharedPreferences prefs = Application.getInstance().getSharedPreferences("data_config", Activity.MODE_PRIVATE);
        String data = prefs.getString("layout_data", "");
        
        if (TextUtils.isEmpty(data)) {
            AdListLoader.languageTag = Locale.getDefault().toString();
            return null;
        }
        
        try {
            JSONObject json = new JSONObject(data);
            AdListLoader.languageTag = json.optString("lang");
            
            if (this.isLanguageMatched()) {
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    public void loadInitialAds(androidx.fragment.app.FragmentActivity activity) {
        configFetchEnabled = true;
        loadAds(activity, null, AD_POSITION_IDS);
        // Preferences are read only when no layout is already in memory, which may come from an
        // earlier instance.
        if (TextUtils.isEmpty(layoutData)) {
            layoutData = readCachedLayout();
        }
    }

    public void reportFirstPv() {
        AdReportHelper.reportPV(AD_POSITION_IDS[0]);
    }

    /**
     * The second slot is reported at most once per instance, while the first slot is reported on
     * every call.
     */
    public void reportSecondPv() {
        if (!this.secondPvReported) {
            AdReportHelper.reportPV(AD_POSITION_IDS[1]);
            this.secondPvReported = true;
        }
    }


    /**
     * Parsing and preference access run off the main thread, and the results leave through
     * postValue.
     */
    public void refreshInBackground() {
        AdListLoader loader = this;
        BackgroundTaskRunner.getSharedInstance().postIo(() -> {
            loader.buildItems();
        });
    }

    @Override
    protected void dismissAd(String adId) {
        // Posts the bean stored for adId, which is null if there is no such id, to
        // getUpdatedAdData.
        if (this.adBeans != null) {
            GlobalAdBean bean = (GlobalAdBean) this.adBeans.get(adId);
            this.adLiveData.postValue(bean);
        }
    }

    @Override
    public String getAdSource() {
        return "rs";
    }

    @Override
    public void fetchConfig() {
        if (!configFetchEnabled) return;
        
        Context ctx = Application.getInstance();
        SharedPreferences dataConfig = ctx.getSharedPreferences("data_config", Activity.MODE_PRIVATE);
        boolean initSucess = dataConfig.getBoolean("initSucess", false);
        Map params = new HashMap();
        
        // init=1 is sent only until a parsed layout has reported success.
        if (!initSucess) {
            params.put("init", "1");
        }
        
        params.put("channel", "01-2");
        params.put("nt", "1");
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean adsEnabled = AdStateChecker.isEnabled(Application.getInstance());
        boolean autoPrivacy = prefs.getBoolean(ctx.getString(R.string.pref_key_auto_privacy), false);
        boolean allowPersonalAds = prefs.getBoolean(ctx.getString(R.string.pref_key_result_recommend), true);
        
        DataSettingsHelper.DataStatus dataStatus = DataSettingsHelper.getDataStatus(ctx);
        params.put("ds", String.valueOf(dataStatus.ds));
        params.put("dsa", String.valueOf(dataStatus.dsa));

        // setting=2 when ads are on but recommendations are off. Otherwise setting=1 when auto
        // privacy is on. Otherwise no setting is sent.
        if (adsEnabled && !allowPersonalAds) {
            params.put("setting", "2");
        } else if (autoPrivacy) {
            params.put("setting", "1");
        }
        
        String query = QueryStringBuilder.build(params, DeviceInfoHelper.getDeviceInfo(ctx));
        // The background rebuild reads the static field rather than preferences, so it can start
        // before the synchronous commit.
        if (!TextUtils.isEmpty(query)) {
            layoutData = query;
            this.refreshInBackground();
            Application.getInstance().getSharedPreferences("data_config", Activity.MODE_PRIVATE).edit().putString("layout_data", query).commit();
        }
    }

    @Override
    protected void onBeansUpdated(Map adResultMap) {
        // Merges into the list before the superclass handles the same map.
        this.mergeAdResults(adResultMap);
        super.onBeansUpdated(adResultMap);
    }

    public LiveData getUpdatedAdData() {
        return this.adLiveData;
    }

    public LiveData getItemsData() {
        return this.itemsLiveData;
    }

    public boolean isLanguageMatched() {
        // An empty tag counts as a match, and the comparison ignores case, so "en_US" matches
        // "en_us".
        return TextUtils.isEmpty(AdListLoader.languageTag) || AdListLoader.languageTag.equalsIgnoreCase(Locale.getDefault().toString());
    }
}
