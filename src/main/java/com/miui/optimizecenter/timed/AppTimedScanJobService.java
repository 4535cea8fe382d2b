/*
 * Periodic JobScheduler job with id 100004 that scans for WeChat junk and decides whether to post
 * a WeChat trash notification. scheduleScanJobWithInterval registers, replaces or cancels the job
 * according to the settings. When it runs, onStartJob checks that the system is not busy, WeChat
 * is installed and the configured interval has elapsed, then starts a ScanManager task.
 * AppScanCallback adds up the sizes of deletable items into wechatTrashSize. When the scan
 * finishes, it checks the notification conditions on an IO thread and calls jobFinished with the
 * saved jobParameters.
 */
package com.miui.optimizecenter.timed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.common.notification.WechatTrashNotifier;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import alert.AlertInterval;
import alert.AlertSize;
import app.cleanup.BackgroundTaskRunner;
import app.clean.compat.PackageManagerCompat;
import app.scan.ScanListener;
import app.scan.ScanListenerAdapter;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import app.util.AppLabelHelper;
import settings.CleanMasterSettings;
import util.PermissionUtils;
import com.miui.optimizecenter.utils.SystemUtils;

import java.util.List;

public class AppTimedScanJobService extends JobService {
    private static final String logTag = AppTimedScanJobService.class.getSimpleName();

    private ScanListener scanListener = new AppScanCallback();
    /**
     * Accumulated by onTargetScan during a scan and read afterwards by the threshold check and the
     * notification.
     */
    private long wechatTrashSize;

    /**
     * Kept from onStartJob so the asynchronous scan callbacks can call jobFinished for this run.
     */
    private JobParameters jobParameters;

    private boolean isScanIntervalElapsed() {
        AppCleanCnSettings settings = AppCleanCnSettings.getInstance(this);
        // Example: an interval of 3 days gives 3*24*60*60*1000L = 259,200,000 ms that must pass
        // since the last recorded auto scan.
        boolean satisfy = (System.currentTimeMillis() - settings.getWechatLastAutoScanTime()) >
                (settings.getWechatAutoScanTimeInterval().getDays() * 24 * 60 * 60 * 1000L);
        return satisfy;
    }

    private boolean shouldNotifyWechatTrash() {
        CleanMasterSettings as = CleanMasterSettings.getInstance(this);
        Context ctx = Application.getInstance().getApplicationContext();
        boolean accessGranted = PermissionUtils.checkPermission(ctx, PermissionUtils.PERMISSION);

        // The size check and the enabled check must both hold. With permission granted, the method
        // clears the label flag, records the size through setWechatAutoScan(true, size) and
        // returns false. So it returns true only when permission is not granted. Every other path
        // records (false, 0).
        boolean ret = (wechatTrashSize > getWechatNotifySizeThreshold())
                && (AppCleanCnSettings.getInstance(this).isWechatTimedAutoScanEnable());
        if (ret) {
            if (accessGranted) {
                AppLabelHelper.clearFlag(ctx, "key_wechat_time_garbage_cleanup");
                ret = false;
                as.setWechatAutoScan(true, wechatTrashSize);
            } else {
                as.setWechatAutoScan(false, 0);
            }
        } else {
            as.setWechatAutoScan(false, 0);
        }
        return ret;
    }

    private void checkAndNotifyWechatTrash() {
        if (shouldNotifyWechatTrash()) {
            showWechatTrashNotification();
        }
    }

    private void showWechatTrashNotification() {
        WechatTrashNotifier.show(this, wechatTrashSize);
        CleanMasterStatHelper.recordCountEvent("wechat", "alert_notification");
    }

    private void startAppScan() {
        Log.i(logTag, "startScan");
        ScanRangeSet request = new ScanRangeSet();
        // Range 8192 is the same value onTargetScan filters on, so only results from this range
        // add to wechatTrashSize.
        request.addRange(8192, ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        ScanManager.getInstance(this).startTask(request, scanListener);
        Log.i(logTag, "Service start scanning");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParameters = params;
        if (isWechatScanAllowed() && isScanIntervalElapsed()) {
            startAppScan();
        } else {
            Log.i(logTag, "time interval not enough, no need to scan skip .");
            // Returning false tells JobScheduler the work is already done. Returning true below
            // keeps the job running until a callback calls jobFinished.
            return false;
        }
        return true;
    }

    private long getWechatNotifySizeThreshold() {
        AlertSize size = AppCleanCnSettings.getInstance(this).getWechatTimedAutoScanNotifySize();
        if (size != null) {
            return size.getSize();
        }
        // With no size configured the threshold is 0, so any positive trash size passes the size
        // check.
        return 0;
    }

    private boolean isWechatScanAllowed() {
        return !SystemUtils.isSystemBusy()
                && (PackageManagerCompat.isPackageInstalled(getPackageManager(), "com.tencent.mm"));
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks JobScheduler not to reschedule a run that was stopped early.
        return false;
    }

    public static void scheduleScanJob(Context ctx) {
        scheduleScanJobWithInterval(ctx, AppCleanCnSettings.getInstance(ctx).getWechatAutoScanTimeInterval());
    }

    public static void scheduleScanJobWithInterval(Context ctx, AlertInterval interval) {
        JobScheduler js = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js == null) {
            return;
        }
        AppCleanCnSettings settings = AppCleanCnSettings.getInstance(ctx);
        if (settings.isWechatTimedAutoScanEnable()) {
            // Example: 7 days gives 604,800,000 ms.
            long targetJobInterval = interval.getDays() * 24 * 60 * 60 * 1000L;
            long actualJobInterval = 0L;
            // actualJobInterval stays 0 when job 100004 is not pending, so a missing job is always
            // scheduled unless the target interval is also 0.
            List<JobInfo> jobInfos = js.getAllPendingJobs();
            if (jobInfos != null) {
                for (JobInfo job : jobInfos) {
                    if (job.getId() == 100004)
                        actualJobInterval = job.getIntervalMillis();
                }
            }

            // The job is rebuilt only when the pending interval differs, so repeated calls with
            // the same interval leave the existing job untouched.
            if (actualJobInterval != targetJobInterval) {
                JobInfo jobInfo = new JobInfo.Builder(100004, new ComponentName(ctx, AppTimedScanJobService.class))
                        .setPeriodic(targetJobInterval)
                        .setPersisted(true)
                        .setRequiresDeviceIdle(true)
                        .build();
                int resultCode = js.schedule(jobInfo);
                Log.i(logTag, "schedule scan job: code :" + resultCode);
                // Recording now as the last scan time makes isScanIntervalElapsed wait a full
                // interval before the first scan of a newly scheduled job.
                settings.edit().setWechatLastAutoScanTime(System.currentTimeMillis()).asyncCommit();
            } else {
                Log.i(logTag, "no need to change this job");
            }
        } else {
            Log.i(logTag, "cancel schedule scan job");
            // Disabling the timed scan removes any pending job with id 100004.
            js.cancel(100004);
        }
    }

    private class AppScanCallback extends ScanListenerAdapter {

        @Override
        public void onScanCanceled() {
            Log.i(logTag, "app Scan canceled");
            jobFinished(jobParameters, false);
        }

        @Override
        public void onScanFinished() {
            Log.i(logTag, "app Scan finished");
            // The trash check and jobFinished run on the IO runner instead of the thread
            // delivering this callback.
            BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                @Override
                public void run() {
                    checkAndNotifyWechatTrash();

                    Log.i(logTag, "wechat trash size = " + wechatTrashSize);
                    jobFinished(jobParameters, false);
                }
            });
        }

        @Override
        public void onScanStarted() {
            Log.i(logTag, "app Scan started");
        }

        @Override
        public void onTargetScan(int scanItem, String userComment, BaseAppUselessModel scanInfo) {
            // Only items from range 8192 that are advised for deletion count; null items are
            // ignored.
            if ((scanInfo != null) && (scanItem == 8192)) {
                if (scanInfo.isAdviseDel()) {
                    wechatTrashSize += scanInfo.getSize();
                }
            }
        }
    }
}
