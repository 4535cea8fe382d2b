/*
 * Holds interstitial ad limits and per-ad display history. The constructor opens a private
 * SharedPreferences file and posts loadCloudSettings to an IO thread. That load overwrites the
 * enable flag, daily show limit, show interval and image-click flag with values read reflectively
 * from a settings class looked up by name. recordShow and the adId-keyed getters persist and read
 * each ad's last show time and daily count. The count is stored as a "date:count" string that
 * ShowTimesInfo parses and rebuilds. Until the posted load has run, the getters return the field
 * defaults.
 */
package app.ads.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.cleanup.BackgroundTaskRunner;
import app.util.ReflectUtils;

public class InterstitialAdSettings {

    private static final String TAG = "NativeInterstitialAdSettings";
    private static final String PREF_INTERSTITIAL_AD_CONFIG = "interstitial_ad_config";
    /**
     * Each stored key is this prefix plus "_" plus the ad id, so every ad keeps its own
     * last-show-time and count entries.
     */
    private static final String PREF_LAST_SHOW_TIME = "lasyShowTime";
    private static final String PREF_SHOW_TIMES_INFO = "showTimesInfo";

    private Context context;
    private SharedPreferences preferences;

    /**
     * Defaults that hold until cloud values arrive, also passed as the fallback to each cloud
     * read: enabled, two shows a day, 5*60*1000 = 300000 ms between shows, and clickable images.
     */
    private boolean enabled = true;
    private int showTimesPerDay = 2;
    private long showIntervalMillis = 5*60*1000l;
    private boolean imageClickable = true;

    /**
     * Keeps the application context rather than the caller's. The cloud load is posted rather than
     * run here, so construction returns before any cloud value is known.
     */
    public InterstitialAdSettings(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(
            PREF_INTERSTITIAL_AD_CONFIG,
            Context.MODE_PRIVATE
        );
        BackgroundTaskRunner.getSharedInstance().postIo(()-> loadCloudSettings());
    }

    /**
     * Runs on the IO thread posted by the constructor. All four reads share one try block. If the
     * settings class cannot be found, every field keeps its value. If a later read throws, fields
     * read before it keep their new values and the rest keep the old ones. Each read passes the
     * current field value as the method's default argument.
     */
    private void loadCloudSettings() {
        Log.i(TAG, "loadCloudSettings: thread = "+Thread.currentThread().getName());
        try {
            enabled = (boolean)ReflectUtils.invokeStaticDeclaredMethod(
                Class.forName("android.provider.MiuiSettings$SettingsCloudData"),
                boolean.class,
                "getCloudDataBoolean",
                new Class[]{
                    ContentResolver.class,
                    String.class,
                    String.class,
                    boolean.class
                },
                context.getContentResolver(),
                "CleanMasterAdSettings",
                "isInterstitialAdOpen",
                enabled
            );

            showTimesPerDay = (int)ReflectUtils.invokeStaticDeclaredMethod(
                Class.forName("android.provider.MiuiSettings$SettingsCloudData"),
                int.class,
                "getCloudDataInt",
                new Class[]{
                    ContentResolver.class,
                    String.class,
                    String.class,
                    int.class
                },
                context.getContentResolver(),
                "CleanMasterAdSettings",
                "interstitialAdShowTimesPreDay",
                showTimesPerDay
            );

            showIntervalMillis = (long)ReflectUtils.invokeStaticDeclaredMethod(
                Class.forName("android.provider.MiuiSettings$SettingsCloudData"),
                long.class,
                "getCloudDataLong",
                new Class[]{
                    ContentResolver.class,
                    String.class,
                    String.class,
                    long.class
                },
                context.getContentResolver(),
                "CleanMasterAdSettings",
                "interstitialAdShowInterval",
                showIntervalMillis
            );

            imageClickable = (boolean)ReflectUtils.invokeStaticDeclaredMethod(
                Class.forName("android.provider.MiuiSettings$SettingsCloudData"),
                boolean.class,
                "getCloudDataBoolean",
                new Class[]{
                    ContentResolver.class,
                    String.class,
                    String.class,
                    boolean.class
                },
                context.getContentResolver(),
                "CleanMasterAdSettings",
                "interstitialAdImageClickable",
                imageClickable
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "is open :"+enabled);
        Log.i(TAG, "interstitial ad show times pre day :"+showTimesPerDay);
        Log.i(TAG, "interstitial ad show interval :"+showIntervalMillis);
        Log.i(TAG, "interstitial ad image clickable :"+imageClickable);
    }

    public long getShowIntervalMillis() {
        return showIntervalMillis;
    }

    public int getShowTimesPerDay() {
        return showTimesPerDay;
    }

    /**
     * Returns 0 when this ad has never been recorded.
     */
    public long getLastShowTime(String adId) {
        return preferences.getLong(PREF_LAST_SHOW_TIME.concat("_").concat(adId), 0);
    }

    /**
     * A missing entry yields "", which ShowTimesInfo turns into today's date with count 0.
     */
    public ShowTimesInfo getShowTimesInfo(String adId) {
        String value = preferences.getString(
            PREF_SHOW_TIMES_INFO.concat("_").concat(adId),
            "");
        return new ShowTimesInfo(value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * If the stored info holds today's date with count 1, the count becomes 2. If it holds an
     * earlier date with count 2, it resets to today with count 1. The last show time and the new
     * info go through one editor, and commit writes them synchronously.
     */
    public void recordShow(String adId, long time) {
        ShowTimesInfo showTimesInfo = getShowTimesInfo(adId);
        SharedPreferences.Editor editor = preferences.edit()
            .putLong(PREF_LAST_SHOW_TIME.concat("_").concat(adId), time);
        if (showTimesInfo.readDate().equals(ShowTimesInfo.today())) {
            showTimesInfo.writeCount(showTimesInfo.readCount() + 1);
        } else {
            showTimesInfo.writeDate(ShowTimesInfo.today());
            showTimesInfo.writeCount(1);
        }
        editor.putString(PREF_SHOW_TIMES_INFO.concat("_").concat(adId), showTimesInfo.toString());
        editor.commit();
    }

    public static class ShowTimesInfo {

        private String date;
        private int count;

        /**
         * The value is split at the last colon: the part before is the date and the part after is
         * the count, so a stored string ending in ":3" gives count 3. An empty value gives today's
         * date with the default count 0. A value with no colon (substring end -1) or a non-numeric
         * count throws and is reset to today with count 0.
         */
        public ShowTimesInfo(String value) {
            try {
                if (!TextUtils.isEmpty(value)) {
                    date = value.substring(0, value.lastIndexOf(":"));
                    count = Integer.parseInt(value.substring(value.lastIndexOf(":") + 1));
                } else {
                    date = today();
                }
            } catch (Exception e) {
                date = today();
                count = 0;
            }
        }

        String readDate() {
            return date;
        }

        int readCount() {
            return count;
        }

        void writeDate(String date) {
            this.date = date;
        }

        void writeCount(int count) {
            this.count = count;
        }

        /**
         * One shared formatter with the "yyyy-MM-dd" pattern. today and formatDate both render
         * through it in the JVM default time zone, so the day boundary for counting follows that
         * zone.
         */
        private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd");

        public static String today() {
            long now = System.currentTimeMillis();
            String today = formatDate(now);
            return today;
        }

        public static String formatDate(long time) {
            return DATE_FORMAT.format(new Date(time));
        }

        public String getDate() {
            return date;
        }

        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            // Produces the same "date:count" form the constructor parses, so a value round-trips
            // through preferences.
            return date + ":" + count;
        }
    }

}
