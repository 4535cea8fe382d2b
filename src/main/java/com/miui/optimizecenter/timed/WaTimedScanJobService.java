package com.miui.optimizecenter.timed;

import app.cleanup.notify.CleanupNotifier;
import app.cleanup.BackgroundTaskRunner;
import app.scan.ScanListenerAdapter;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import app.util.AppLabelHelper;
import app.util.ConfigUtils;
import util.SmartScanSupport;

import alert.AlertInterval;
import alert.AlertSize;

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
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappSetting;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

import settings.CleanMasterSettings;

/**
 * JobService that performs a scheduled WhatsApp storage scan.
 * On completion, a {@link CleanupNotifier} notification may be posted if
 * the detected trash size exceeds the configured threshold.
 */
public class WaTimedScanJobService extends JobService {
    private static final String TAG = "WaTimedScanJobService";
    /**
     * Summed by onTargetScan during a scan and read once it finishes, when it is compared with the
     * notification threshold and logged.
     */
    private long trashSize;
    /**
     * Kept from onStartJob so the scan callbacks, which run after onStartJob has returned, can
     * call jobFinished.
     */
    private JobParameters jobParams;
    private app.scan.ScanListener scanCallback = new ScanListener();

    /***************************************************************************
     * Scheduling
     **************************************************************************/

    /**
     * Schedules the WhatsApp auto-scan job using the user's configured interval,
     * or cancels it if auto alerts are disabled.
     */
    public static void scheduleAutoScan(Context context) {
        AlertInterval scanTimeInterval = AppCleanCnSettings.getInstance(context).getWhatsAppAutoScanTimeInterval();
        scheduleScanJob(context, scanTimeInterval);
    }

    /**
     * Schedules (or cancels) the periodic scan job with the given interval.
     * Only re-schedules if the periodic interval has changed.
     */
    public static void scheduleScanJob(Context context, AlertInterval scanTimeInterval) {
        // If no JobScheduler is available, nothing is scheduled or cancelled.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        if (jobScheduler == null) {
            return;
        }
        WhatsappSetting setting = WhatsappSetting.getInstance(context);
        if (setting.isAutoAlertEnabledNew()) {
            // Interval is in days, converted to milliseconds with long math; e.g. 3 days gives 3 *
            // 86,400,000 = 259,200,000 ms.
            long intervalMillis = scanTimeInterval.getDays() * 86400000L;
            List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
            // Stays 0 when no pending job has id 100005, so any nonzero interval leads to a fresh
            // schedule.
            long recordInterval = 0L;
            if (allPendingJobs != null) {
                for (JobInfo job : allPendingJobs) {
                    if (job.getId() == 100005) {
                        recordInterval = job.getIntervalMillis();
                    }
                }
            }
            // Scheduling with the same id replaces the pending job, so this is skipped when the
            // interval is unchanged to keep the existing job's timing.
            if (recordInterval != intervalMillis) {
                JobInfo job = new JobInfo.Builder(100005,new ComponentName(context, WaTimedScanJobService.class))
                                .setPeriodic(intervalMillis).setPersisted(true).setRequiresDeviceIdle(true).build();
                int schedule = jobScheduler.schedule(job);
                Log.i(TAG, "schedule scan job: code :" + schedule);
                // Resets the reference time that isScanIntervalElapsed measures from.
                setting.editor().setLastAutoScanTime(System.currentTimeMillis()).asyncCommit();
            } else {
                Log.i(TAG, "no need to change this job");
            }
        } else {
            Log.i(TAG, "cancel schedule scan job");
            jobScheduler.cancel(100005);
        }
    }

    /**
     * Returns the minimum trash size (bytes) that triggers a notification,
     * based on the user's configured WhatsApp notification threshold.
     */
    private long getNotifySizeThreshold() {
        AlertSize sizeLimit = WhatsappSetting.getInstance(this).getTimedAutoScanNotifySize();
        // With no configured size the threshold is 0, so any positive trash size passes it.
        return sizeLimit != null ? sizeLimit.getBytes() : 0;
    }

    /**
     * Returns true if scanning is supported and the WhatsApp scan type is enabled.
     */
    private boolean isScanSupported() {
        return ConfigUtils.isSupported()
                && SmartScanSupport.isEnabled(this, SmartScanSupport.SCAN_TYPE);
    }

    /**
     * Decides whether a notification should be shown based on trash size vs
     * threshold and whether SC is supported on this device.
     * If SC is supported, the trash size is recorded for it instead of notifying.
     */
    private boolean shouldNotify() {
        CleanMasterSettings cleanMasterSetting = CleanMasterSettings.getInstance(this);
        // A notification needs strictly more trash than the threshold. Every branch rewrites the
        // stored WhatsApp trash record, so an earlier value does not linger.
        if (trashSize <= getNotifySizeThreshold()) {
            Log.i(TAG, "Notification clean garbage size not met~");
            cleanMasterSetting.updateWhatsappTrash(false, 0);
            return false;
        }
        boolean scSupport = SmartScanSupport.isScSupported(Application.getInstance().getApplicationContext());
        Log.d(TAG, "isScSupport:" + scSupport);
        // On SC-capable devices the size is recorded for SC and no notification is posted.
        if (scSupport) {
            AppLabelHelper.recordEvent(Application.getInstance().getApplicationContext(), "key_whatsapp_time_garbage_cleanup");
            cleanMasterSetting.updateWhatsappTrash(true, trashSize);
            return false;
        }
        cleanMasterSetting.updateWhatsappTrash(false, 0);
        // Auto alerts are checked again here, after the scan has run.
        return WhatsappSetting.getInstance(this).isAutoAlertEnabledNew();
    }

    /**
     * Returns true if enough time has elapsed since the last auto-scan,
     * based on the configured auto-scan interval.
     */
    private boolean isScanIntervalElapsed() {
        WhatsappSetting setting = WhatsappSetting.getInstance(this);
        long elapsed = System.currentTimeMillis() - setting.getLastAutoScanTime();
        long intervalMillis = setting.getTimedAutoScanInterval().getDays() * 86400000L;
        // Strictly greater. With a 7-day interval, more than 604,800,000 ms must have passed since
        // the last recorded scan.
        return elapsed > intervalMillis;
    }

    private void notifyIfNeeded() {
        if (shouldNotify()) {
            Log.d(TAG, "showTrashSizeNotification");
            showTrashNotification();
        }
    }

    private void showTrashNotification() {
        CleanupNotifier.showWhatsappNotification(this, trashSize);
        CleanMasterStatHelper.recordCountEvent("whatsapp", "size_notificaiton");
    }

    private void startScan() {
        Log.i(TAG, "startScan");
        ScanRangeSet scanRangeSet = new ScanRangeSet();
        // The scan type here must match the type filtered in onTargetScan, or no size is
        // accumulated.
        scanRangeSet.addRange(32768, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        ScanManager.getInstance(this).startTask(scanRangeSet, scanCallback);
        Log.i(TAG, "Service start scanning");
    }

    /** Listens for WhatsApp scan results and accumulates the trash size from advised-delete files. */
    private class ScanListener extends ScanListenerAdapter {
        @Override
        public void onScanCanceled() {
            Log.i(TAG, "app Scan canceled");
            // A cancelled scan ends the job with no notification and no reschedule request.
            jobFinished(jobParams, false);
        }

        @Override
        public void onScanStarted() {
            Log.i(TAG, "app Scan started");
        }

        @Override
        public void onTargetScan(int scanType, String str, BaseAppUselessModel model) {
            // Only items advised for deletion count toward the trash size.
            if (model != null && scanType == 32768 && model.isAdviseDel()) {
                trashSize = trashSize + model.getSize();
            }
        }

        @Override
        public void onScanFinished() {
            Log.i(TAG, "app Scan finished");
            // The notification check reads settings on the IO runner. jobFinished is called only
            // after it, so the job stays active until the notification decision is made.
            BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                @Override
                public void run() {
                    notifyIfNeeded();
                    Log.i(TAG, "whatsapp trash size = " + trashSize);
                    jobFinished(jobParams, false);
                }
            });
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParams = params;
        if (isScanSupported() && isScanIntervalElapsed()) {
            startScan();
            // Returning true tells JobScheduler that work continues in the background and that
            // jobFinished will be called later.
            return true;
        }
        Log.i(TAG, "time interval not enough, no need to scan skip .");
        // Returning false ends the job at once, so jobFinished is not needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // No retry is requested when the system stops the job.
        return false;
    }
}
