/*
 * One-shot job with id 100006 that runs after a delay of at least 6 hours. When it fires, it
 * schedules the periodic WeChat scan job through AppTimedScanJobService if the timed scan is
 * enabled. Otherwise it cancels itself.
 */
package com.miui.optimizecenter.timed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;

public class WechatDelayJobService extends JobService {
    public static void scheduleDelayJob(Context ctx) {
        JobScheduler js = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js == null) return;
        AppCleanCnSettings settings = AppCleanCnSettings.getInstance(ctx);
        if (settings.isWechatTimedAutoScanEnable()) {
            // Returning when 100006 is already pending keeps repeated calls from restarting the
            // delay.
            for (JobInfo job : js.getAllPendingJobs()) {
                if (job.getId() == 100006) return;
            }

            // 6*60*60*1000L = 21,600,000 ms, the minimum wait before onStartJob can run.
            JobInfo jobInfo = new JobInfo.Builder(100006, new ComponentName(ctx, WechatDelayJobService.class))
                    .setMinimumLatency(6 * 60 * 60 * 1000L)
                    .setPersisted(true)
                    .build();
            js.schedule(jobInfo);
        } else {
            js.cancel(100006);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        JobScheduler js = (JobScheduler) Application.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (AppCleanCnSettings.getInstance(Application.getInstance()).isWechatTimedAutoScanEnable()) {
            AppTimedScanJobService.scheduleScanJob(Application.getInstance());
        } else {
            js.cancel(100006);
        }
        // All work is done synchronously, so the job reports completion immediately.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
