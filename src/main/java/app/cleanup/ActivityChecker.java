/*
 * Counts the activities that are started and not yet stopped, and acts when that count changes.
 * When the count goes from zero to one, the subclass hook runs and a once-per-day storage report
 * is posted to the shared background runner. When a stop brings the count to zero on a low-end
 * device, a timer is armed to end the process. Any start before the timer fires cancels it. The
 * count and the pending timer are shared by these callbacks.
 */
package app.cleanup;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.util.DataSettingsHelper;
import app.util.DeviceUtils2;

public abstract class ActivityChecker implements Application.ActivityLifecycleCallbacks {
    private Timer exitTimer = null;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; zero means no activity is
     * currently started.
     */
    int startedCount;

    private void reportDailyStorageStat() {
        BackgroundTaskRunner.getSharedInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(com.miui.optimizecenter.Application.getInstance());
                // The stored value is the date of the last report; with no stored value the
                // default never matches a date, so the first run reports.
                String string = defaultSharedPreferences.getString("key_storage_stat_daily", "");
                String dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                // Dates compare as yyyy-MM-dd strings, so a second foreground entry on the same
                // day, for example 2 vs 2, skips the report.
                if (!TextUtils.equals(string, dateTime)) {
                    Log.i("AppCleanerTag", "report state daily");
                    DataSettingsHelper.StorageInfo storageInfo = DataSettingsHelper.getStorageInfo(Environment.getDataDirectory().getPath());
                    CleanMasterStatHelper.StorageStat.trackStorageStatDaily(DataSettingsHelper.toStatValue(storageInfo.value), storageInfo.total);
                    // The date is written only after tracking, so if the storage query throws, the
                    // next first start tries again.
                    defaultSharedPreferences.edit().putString("key_storage_stat_daily", dateTime).apply();
                }
            }
        });
    }

    // Exits the process 175 s after the last started activity stops.
    private void scheduleExit() {
        // Both conditions are required: on other devices no timer is ever armed, and while any
        // activity is still started the process stays up.
        if (DeviceUtils2.isLowEnd() && this.startedCount == 0) {
            Timer timer = new Timer();
            // Kept so that onActivityStarted can cancel the exit if the user comes back within the
            // delay.
            this.exitTimer = timer;
            timer.schedule(new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public void run() {
                    System.exit(0);
                }
            }, 175000L);
        }
    }

    protected abstract void onFirstActivityStarted();

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        int count = this.startedCount + 1;
        this.startedCount = count;
        // The hook runs on each 0-to-1 transition, so returning from the background fires it
        // again, not only at process start.
        if (count == 1) {
            onFirstActivityStarted();
            reportDailyStorageStat();
        }
        // A start cancels a pending exit, so the process survives when a new activity starts
        // before the delay ends.
        Timer timer = this.exitTimer;
        if (timer != null) {
            timer.cancel();
            this.exitTimer = null;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        this.startedCount--;
        scheduleExit();
    }
}
