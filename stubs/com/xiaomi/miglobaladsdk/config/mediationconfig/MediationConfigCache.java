// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (mediation config cache), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MediationConfigCache {
    private static final String PREFS = "miadsdk_mediation_config_cache";
    private static volatile MediationConfigCache sInstance;
    private final SharedPreferences prefs;

    private MediationConfigCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static MediationConfigCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MediationConfigCache.class) {
                if (sInstance == null) {
                    sInstance = new MediationConfigCache(context);
                }
            }
        }
        return sInstance;
    }

    public int getMaxRetryCount() {
        return prefs.getInt("max_retry_count", 0);
    }

    public void setMaxRetryCount(int count) {
        prefs.edit().putInt("max_retry_count", count).apply();
    }

    public List<Integer> getRetryIntervalTime() {
        List<Integer> list = new ArrayList<>();
        String value = prefs.getString("retry_interval_time", "");
        for (String part : value.split(",")) {
            try {
                list.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    public void saveRetryIntervalTime(List<Integer> seconds) {
        StringBuilder sb = new StringBuilder();
        if (seconds != null) {
            for (Integer s : seconds) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(s);
            }
        }
        prefs.edit().putString("retry_interval_time", sb.toString()).apply();
    }

    public void setInitRetryTimes(int times) {
        prefs.edit().putInt("init_retry_times", times).apply();
    }

    public int getConfigInterval(String configType) {
        return prefs.getInt("config_interval_" + configType, 0);
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public long getLastClockTime() {
        return prefs.getLong("last_clock_time", 0L);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void deleteCatchFile() {
    }
}
