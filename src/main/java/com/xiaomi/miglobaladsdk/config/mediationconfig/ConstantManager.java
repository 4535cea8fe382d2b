/*
 * Singleton that holds the staging switch and fixed retry-interval defaults, and forwards retry
 * count and interval settings to MediationConfigCache through the application context.
 * getRetryIntervalTimes fills in defaults when the cached list is empty, and in staging mode swaps
 * in the staging intervals.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import com.xiaomi.miglobaladsdk.internal.common.AppContextProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstantManager {
    private boolean useStaging = false;
    /**
     * Values are seconds; getRetryDelay multiplies them by 1000.
     */
    private final List<Integer> defaultRetryIntervals = new ArrayList<>(Arrays.asList(30, 60, 180));
    private final List<Integer> stagingRetryIntervals = new ArrayList<>(Arrays.asList(10, 10));

    private ConstantManager() {
    }

    public static ConstantManager getInstace() {
        return ConstantManagerHolder.instance;
    }

    public int getMaxRetryCount() {
        return MediationConfigCache.getInstance(AppContextProvider.getContext()).getMaxRetryCount();
    }

    public List<Integer> getRetryIntervalTimes() {
        List<Integer> mRetryIntervals = MediationConfigCache.getInstance(AppContextProvider.getContext()).getRetryIntervalTime();
        if (issUseStaging()) {
            // staging always uses its own fixed intervals
            mRetryIntervals.clear();
            mRetryIntervals.addAll(stagingRetryIntervals);
        } else {
            // A null list is returned unchanged; only an empty list receives the defaults.
            if (mRetryIntervals != null && mRetryIntervals.isEmpty()) {
                mRetryIntervals.addAll(defaultRetryIntervals);
            }
        }
        return mRetryIntervals;
    }

    public boolean issUseStaging() {
        return useStaging;
    }

    public void setMaxRetryCount(int count) {
        MediationConfigCache.getInstance(AppContextProvider.getContext()).setMaxRetryCount(count);
    }

    public void setRetryIntervalTime(List<Integer> seconds) {
        MediationConfigCache.getInstance(AppContextProvider.getContext()).saveRetryIntervalTime(seconds);
    }

    public void setsUseStaging(boolean useStaging) {
        this.useStaging = useStaging;
    }

    /**
     * The holder class creates the instance once, on the first getInstace call.
     */
    private static class ConstantManagerHolder {
        private static ConstantManager instance = new ConstantManager();
    }
}
