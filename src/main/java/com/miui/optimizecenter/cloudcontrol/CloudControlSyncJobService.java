/*
 * Schedules a daily background job that, on each run, loads cloud control settings and uploads
 * game statistics off the main thread. scheduleSyncJob is safe to call repeatedly: it returns
 * early when the scheduler is unavailable or when a job with id 100002 is already pending.
 * onStartJob hands the work to an AsyncTask and keeps the job open until onPostExecute calls
 * jobFinished.
 */
package com.miui.optimizecenter.cloudcontrol;

import app.cloud.CloudControlHelper;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import com.miui.optimizecenter.analytics.GameStatManager;

import java.util.List;

public class CloudControlSyncJobService extends JobService {

    public static void scheduleSyncJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }

        // skip scheduling if the job is already pending
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        if (jobs != null) {
            for (JobInfo job : jobs) {
                // This id must match the one passed to the builder below, or the pending check
                // would never find the scheduled job.
                if (job.getId() == 100002) {
                    return;
                }
            }
        }

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one run per day, only while the device is idle; the
        // job is persisted across reboots.
        JobInfo job = new JobInfo.Builder(100002,
                new ComponentName(context, CloudControlSyncJobService.class))
                .setPeriodic(24 * 60 * 60 * 1000)
                .setPersisted(true)
                .setRequiresDeviceIdle(true).build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                CloudControlHelper.loadCloudControlSettings(getApplicationContext());
                GameStatManager.getInstance().uploadEvent();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // false asks for no retry of this run; the next run comes from the periodic
                // schedule.
                jobFinished(params, false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // true tells the scheduler the work continues asynchronously, so the job is not treated as
        // done on return.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a run stopped by the system is not rescheduled early.
        return false;
    }
}
