/*
 * Upgrades one cleanup engine's database through EngineManager from a periodic job that runs every
 * three days while database updates are enabled. scheduleUpdateJob schedules or cancels job 100003
 * according to the settings flag. onStartJob checks the network, the flag, whether an upgrade is
 * required and the time since the last successful update. It then starts the upgrade and ends the
 * job from the callback's onUpgradeFinished.
 */
package com.miui.optimizecenter.timed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import app.util.AppLabelHelper;
import util.NetworkUtils;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.analytics.DeviceAnalytics;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import engine.EngineManager;
import engine.EngineUpgradeListener;

import settings.CleanMasterSettings;

public class TimedUpdateCleanUpDbJobService extends JobService {
    public static void scheduleUpdateJob(Context context) {
        JobScheduler jobscheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (CleanMasterSettings.getInstance(context).isDbUpdateEnabled()) {
            List list = jobscheduler.getAllPendingJobs();
            long l = 0L;
            if (list != null) {
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    JobInfo jobinfo = (JobInfo) iterator.next();
                    if (jobinfo.getId() == 100003) {
                        l = jobinfo.getIntervalMillis();
                    }
                }
            }
            // 259,200,000 ms is three days, and a missing pending job reads as 0. Network type 2
            // is JobInfo.NETWORK_TYPE_UNMETERED.
            if (l != 259200000L) {
                int i = jobscheduler.schedule((new JobInfo.Builder(100003, new ComponentName(context, com.miui.optimizecenter.timed.TimedUpdateCleanUpDbJobService.class))).setPeriodic(259200000L).setPersisted(true).setRequiredNetworkType(2).setRequiresDeviceIdle(true).build());
                Log.i("TimedUpdate", "schedule update job: code :" + i);
                return;
            } else {
                Log.i("TimedUpdate", "no need to change this job");
                return;
            }
        } else {
            Log.i("TimedUpdate", "cancel schedule update job");
            jobscheduler.cancel(100003);
            return;
        }
    }

    public boolean onStartJob(final JobParameters params) {
        long l;
        DeviceAnalytics.track(getApplicationContext());
        Calendar calendar = Calendar.getInstance();
        // Calendar field 11 is HOUR_OF_DAY, so the start event carries the local hour from 0 to
        // 23.
        CleanMasterStatHelper.DbUpdate.recordUpgradeStart(AppLabelHelper.getChannel(this), String.valueOf(calendar.get(11)));
        final CleanMasterSettings settings = CleanMasterSettings.getInstance(this);
        long l1 = settings.getLastUpdateTime();
        l1 = System.currentTimeMillis() - l1;
        // A negative gap, meaning the clock is now before the stored time, becomes 259,200,001,
        // just over three days. The update is then treated as due.
        if (l1 >= 0L) {
            l = l1;
        } else {
            l = 259200001L;
        }
        if (!NetworkUtils.isNetworkAllowed(this) || !settings.isDbUpdateEnabled() || !AppLabelHelper.isDbUpgradeRequired(this)) {
            return false;
        }
        if (l <= 259200000L) {
            return false;
        }
        EngineManager engineManager = EngineManager.getInstance(this);
        EngineUpgradeListener.Callback callback = new EngineUpgradeListener.Callback() {
            public void onUpgradeResult(AbsEngine absengine, int i, int j) {
                // Only result codes 0 and 3 stamp the last update time. Any other code is just
                // recorded, so the next run tries again.
                if (i == 0 || 3 == i) {
                    settings.edit().setLastUpdateTime(System.currentTimeMillis()).apply();
                }
                CleanMasterStatHelper.DbUpdate.recordUpgradeResult(String.valueOf(i), String.valueOf(j));
            }

            public void onUpgradeFinished() {
                jobFinished(params, false);
            }
        };
        engineManager.upgrade(callback, EngineDesc.TENCENT);
        // Returning true keeps the job running until onUpgradeFinished calls jobFinished.
        return true;
    }

    public boolean onStopJob(JobParameters jobparameters) {
        return false;
    }
}
