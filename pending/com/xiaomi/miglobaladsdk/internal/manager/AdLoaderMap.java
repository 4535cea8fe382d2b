/*
 * Keeps ad loaders in a concurrent map keyed by tag id and builds missing ones through
 * AdLoaderFactory. updateConfigs empties the cache when the sequence of tag ids and ad types
 * changes, then fills it from each config and records the tag ids whose loader could not be made.
 * getLoader only reads what is already cached. createLoaderForAdType instead picks an adapter
 * class from a tag id and caches the loader under that class name. recycleLoaders releases loaders
 * but leaves them mapped, while clearLoaders only empties the map.
 */
package com.xiaomi.miglobaladsdk.internal.manager;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.config.AdConfigBean;
import com.xiaomi.miglobaladsdk.loader.AdLoader;
import com.xiaomi.miglobaladsdk.loader.AdLoaderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoaderMap {

    private final Map<String, AdLoader> loaderCache = new ConcurrentHashMap<>();
    /**
     * Rebuilt by each updateConfigs call from the configs whose loader came back null.
     */
    private final List<String> failedIds = new ArrayList<>();
    private List<AdConfigBean> currentConfigs = new ArrayList<>();

    /**
     * Lists match only if they have the same length and, position by position, tag id and ad type
     * are equal ignoring case. Order matters. A null tag id or ad type in the first list counts as
     * a mismatch, and two empty lists match.
     */
    private boolean isSameConfig(List<AdConfigBean> listOld, List<AdConfigBean> listNew){
        if (listOld.size() != listNew.size()){
            return false;
        }

        for (int i = 0; i < listNew.size(); i++){
            AdConfigBean old = listOld.get(i);
            AdConfigBean newBean = listNew.get(i);
            if (old.tagId != null && old.adType != null && old.tagId.equalsIgnoreCase(newBean.tagId) && old.adType.equalsIgnoreCase(newBean.adType)){
                // do nothing
            }else {
                return false;
            }
        }
        return true;
    }

    List<String> getFailedIds() {
        return failedIds;
    }

    public void recycleLoaders() {
        synchronized (loaderCache) {
            for (String key : loaderCache.keySet()) {
                AdLoader loader = loaderCache.get(key);
                if (loader != null) {
                    loader.release();
                }
            }
        }
    }

    /**
     * 初始化loader
     * @param context context
     * @param configBeans AdConfigBean
     */
    void updateConfigs(Context context, List<AdConfigBean> configBeans) {
        // A list whose tag ids or types differ, or come in another order, replaces currentConfigs
        // and empties the cache, so every loader below is built fresh. An identical list keeps the
        // existing loaders.
        if (!isSameConfig(configBeans, currentConfigs)){
            currentConfigs = configBeans;
            synchronized (loaderCache) {
                loaderCache.clear();
            }
        }

        failedIds.clear();
        for (AdConfigBean config : configBeans) {
            AdLoader adLoader = getOrCreateLoader(context, config);

            if (!TextUtils.isEmpty(config.tagId) && adLoader != null) {
                synchronized (loaderCache) {
                    loaderCache.put(config.tagId, adLoader);
                }
            }
            if (adLoader == null) {
                failedIds.add(config.tagId);
            }
        }

        MLog.i("NativeAdLoaderMap", "mConfigBeans size: " + configBeans.size()
                + " ,mLoaderCacheMap size: " + loaderCache.size());
    }

    AdLoader getOrCreateLoader(Context context, AdConfigBean config) {
        // Returns null without touching the cache for a null config, an empty tag id or a config
        // failing isValid.
        if (config == null || TextUtils.isEmpty(config.tagId) || !config.isValid()) {
            return null;
        }
        if (loaderCache.containsKey(config.tagId)) {
            return loaderCache.get(config.tagId);
        }
        AdLoader adLoader = (AdLoader) AdLoaderFactory.getInstance().createLoader(context, config);
        if (adLoader != null) {
            synchronized (loaderCache) {
                loaderCache.put(config.tagId, adLoader);
            }
        }
        return adLoader;
    }

    AdLoader createLoaderForAdType(Context context, String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return null;
        }
        String[] split = tagId.split("\\.");
        if (split == null || split.length <= 3 || TextUtils.isEmpty(split[2])) {
            return null;
        }
        // Example: "x.y.2.z" splits into four parts, so split[2] is "2" and the banner adapter is
        // chosen. A tag id with three or fewer parts returns null, and a non-numeric third part
        // makes parseInt throw NumberFormatException.
        int adType = Integer.parseInt(split[2]);
        String id = null;
        if (adType == 1 || adType == 3 || adType == 4) {
            id = "com.xiaomi.mobileads.columbus.ColumbusNativeAdapter";
        } else if (adType == 2) {
            id = "com.xiaomi.mobileads.columbus.ColumbusBannerAdapter";
        } else if (adType == 17) {
            id = "com.xiaomi.mobileads.columbus.ColumbusInterstitialAdapter";
        }
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        // Keyed by adapter class, so a later tag id of the same type gets the loader first created
        // for another tag id.
        if (loaderCache != null && loaderCache.containsKey(id)) {
            return loaderCache.get(id);
        }
        AdLoader ret = AdLoaderFactory.getInstance().createLoader(context, tagId, id);
        if (loaderCache != null && ret != null) {
            loaderCache.put(id, ret);
        }
        return ret;
    }

    public AdLoader getLoader(String tagId) {
        if (TextUtils.isEmpty(tagId)){
            return null;
        }

        if (loaderCache.containsKey(tagId)) {
            return loaderCache.get(tagId);
        }
        return null;
    }

    public void clearLoaders() {
        synchronized (loaderCache) {
            loaderCache.clear();
        }
    }
}
