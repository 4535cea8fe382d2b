/*
 * Holds one lazily created ScanResult per deep-clean category behind a single synchronized
 * instance. The scan that records items and the screens that read or remove them therefore work on
 * the same objects. Items enter through recordModel. Sizes enter through updateSizes, which also
 * marks each result scanned. reset drops everything, so the next getResult hands out fresh
 * results.
 */
package com.miui.optimizecenter.deepclean;

import android.content.Context;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide store of the deep-clean scan: one ScanResult per category, filled while the
 * overview scans (recordModel) and shared with the category screens, and the last size pushed for
 * each category.
 */
public class UselessManager {
    private static UselessManager instance;

    private final Map<DeepCleanType, ScanResult> results = new HashMap<>();
    private final Map<DeepCleanType, Long> sizes = new HashMap<>();

    private UselessManager() {
    }

    /**
     * Creates the single instance lazily under the class lock; the context argument is not stored.
     */
    public static synchronized UselessManager getInstance(Context context) {
        if (instance == null) {
            instance = new UselessManager();
        }
        return instance;
    }

    public static UselessManager forContext(Context context) {
        return getInstance(context);
    }

    /**
     * The same object is returned for a category until reset, so a screen and the scan that fills
     * it share one list.
     */
    public synchronized ScanResult getResult(DeepCleanType type) {
        ScanResult result = results.get(type);
        if (result == null) {
            // The app-data items are kept grouped per app, as the app data screen shows them.
            result = type == DeepCleanType.APP_DATA ? new junk.AppDataModel() : new ScanResult(type);
            results.put(type, result);
        }
        return result;
    }

    /**
     * Creates the category's result if needed, so items recorded before any screen asked for the
     * result are not lost.
     */
    public synchronized void recordModel(DeepCleanType type, BaseAppUselessModel model) {
        getResult(type).addChild(model);
    }

    /**
     * Drops every category's items and sizes; the next getResult starts an unscanned result.
     */
    public synchronized void reset() {
        results.clear();
        sizes.clear();
    }

    /**
     * Stores the size of each category (types[i] takes sizes[i]) and marks its result as scanned.
     */
    public synchronized void updateSizes(DeepCleanType[] types, long[] typeSizes) {
        // Stops at the shorter array. With three types and two sizes, only the first two
        // categories get a size and a scanned mark.
        for (int i = 0; i < types.length && i < typeSizes.length; i++) {
            sizes.put(types[i], typeSizes[i]);
            getResult(types[i]).setScanStatus(1);
        }
    }

    public void updateTypeSizes(DeepCleanType[] types, long[] typeSizes) {
        updateSizes(types, typeSizes);
    }

    public synchronized void removeModel(DeepCleanType type, BaseAppUselessModel model) {
        // A category never requested has no result, and the call then does nothing; it does not
        // create one.
        ScanResult result = results.get(type);
        if (result != null) {
            result.removeChild(model);
        }
    }

    /**
     * Removes the first element equal to model from the given list, whichever list it is, while
     * holding the manager's lock.
     */
    public synchronized void removeModel(List<BaseAppUselessModel> models, BaseAppUselessModel model) {
        if (models != null) {
            models.remove(model);
        }
    }
}
