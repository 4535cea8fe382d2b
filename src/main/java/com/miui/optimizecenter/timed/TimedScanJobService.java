/*
 * Runs a periodic JobScheduler job that, when the network is allowed and more than six hours have
 * passed since the last stored scan time, runs a junk scan and turns the results into settings,
 * analytics events and notifications. onStartJob keeps the JobParameters, posts a storage report
 * and a RAM check, and then either raises a low-storage notification and stops, or starts a
 * ScanManager task. During that task, ScanCallback adds each reported item's size into the
 * service's counters according to its type code. When the scan finishes, the callback moves the
 * path-overlap cache step onto an IO thread, decides on the garbage notification, writes the
 * totals to CleanMasterSettings and only then calls jobFinished. The counters are instance fields
 * that the shown code only ever adds to.
 */
package com.miui.optimizecenter.timed;

import app.cleanup.BackgroundTaskRunner;
import app.cleanup.notify.CleanupNotifier;
import app.scan.ScanListener;
import app.scan.ScanListenerAdapter;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import app.shortcut.ShortcutHelper;
import app.util.AppLabelHelper;
import app.util.DataSettingsHelper;
import util.NetworkUtils;
import util.CleanupSuppressor;
import util.ShortcutUpdatePolicy;
import app.util.TimeUtils;

import alert.AlertInterval;
import alert.AlertSize;

import settings.CleanMasterSettings;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.InstalledAppModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import miui.os.Build;

public class TimedScanJobService extends JobService {
    /**
     * Six hours in milliseconds (6 × 3,600,000). It is both the minimum gap between scans and the
     * period of the scheduled job, and scheduleScanJob compares the pending job's interval against
     * it.
     */
    private static final long SCAN_INTERVAL = 21600000L;
    /**
     * The size and count fields below start at zero for each service instance and grow as
     * ScanCallback reports items. They are read once the scan finishes.
     */
    private long cacheSize;
    private long obsoleteSize;
    private long itemCount;
    /**
     * Kept from onStartJob so the callback can call jobFinished after the asynchronous scan ends
     * or is canceled.
     */
    private JobParameters jobParams;
    private long junkFileSize;
    private long garbageSize;
    private int staleFileCount;
    private long residualSize;
    private long appCacheSize;
    private ScanListener scanCallback = new ScanCallback();
    /**
     * Holds the id returned by ScanManager.startTask, and is -1 until a scan has been started.
     */
    private int scanTaskId = -1;

    /**
     * Listener handed to ScanManager. It holds back items of types 128, 256 and 16 for the overlap
     * check at finish, and records in scannedPaths every path whose size type 2048 has already
     * added to cacheSize.
     */
    private class ScanCallback extends ScanListenerAdapter {
        private List uselessModels;
        private Set scannedPaths;

        ScanCallback() {
            this.scannedPaths = new HashSet();
            this.uselessModels = new ArrayList();
        }

        /**
         * Ends the job without asking for a retry, and the totals gathered so far are not written
         * to settings.
         */
        public void onScanCanceled() {
            Log.i("TimedScanJobService", "onScanCanceled");
            TimedScanJobService.this.jobFinished(TimedScanJobService.this.jobParams, false);
        }

        public void onScanFinished() {
            // Snapshots are taken and the live collections are cleared before posting, so the IO
            // task works on its own lists rather than on the callback's fields.
            final List copy = new ArrayList(this.uselessModels);
            final List copy1 = new ArrayList(this.scannedPaths);
            this.scannedPaths.clear();
            this.uselessModels.clear();
            BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                public void run() {
                    // Add sizes of models whose path is not already covered by a counted path
                    Iterator iterator = copy.iterator();
                    // Order matters because each newly counted path is appended to copy1. A child
                    // listed before its parent is counted, and the parent is counted too, because
                    // /a/b does not start with "/a/b/c/". Both sizes then add up.
                    while (true) {
                        boolean flag;
                        if (!iterator.hasNext()) {
                            break;
                        }
                        BaseAppUselessModel baseappuselessmodel = (BaseAppUselessModel) iterator.next();
                        Iterator iterator1 = copy1.iterator();
                        flag = false;
                        // The inner loop does not stop at the first match, and flag only ever
                        // moves from false to true.
                        do {
                            if (!iterator1.hasNext()) {
                                break;
                            }
                            String s = (String) iterator1.next();
                            // The path itself or one beneath it: "/a/b/c" is skipped once "/a/b"
                            // is counted, "/a/bc" is not.
                            if (baseappuselessmodel.getPath().equals(s) || baseappuselessmodel.getPath().startsWith(
                                    s.endsWith(File.separator) ? s : s + File.separator)) {
                                flag = true;
                            }
                        } while (true);

                        if (!flag) {
                            cacheSize = cacheSize + baseappuselessmodel.getSize();
                            copy1.add(baseappuselessmodel.getPath());
                        }
                    }

                    Log.i("TimedScanJobService", "onScanFinished");
                    Log.i("TimedScanJobService", "normal filesize :" + garbageSize);
                    // Runs before the totals are saved, and it reads garbageSize directly from the
                    // field.
                    recordScanAndNotify();
                    CleanMasterSettings cleanmastersettings = CleanMasterSettings.getInstance(TimedScanJobService.this.getApplicationContext());
                    cleanmastersettings.setLastGarbageSize(garbageSize);
                    cleanmastersettings.setLastCacheSize(cacheSize);
                    cleanmastersettings.setLastStaleFileCount(staleFileCount);
                    cleanmastersettings.setLastItemCount(itemCount);
                    // Which extra pair is stored follows the type codes startScan requests:
                    // 32768/65536 on international builds, and 8192/16384 otherwise.
                    if (isInternationalBuild()) {
                        cleanmastersettings.setLastJunkFileSize(junkFileSize);
                        cleanmastersettings.setLastObsoleteSize(obsoleteSize);
                    } else {
                        cleanmastersettings.setLastAppCacheSize(appCacheSize);
                        cleanmastersettings.setLastResidualSize(residualSize);
                    }
                    CleanMasterSettings.Editor editor = cleanmastersettings.edit();
                    editor.setScanTime(System.currentTimeMillis());
                    editor.setCacheSize(cacheSize);
                    editor.setAppCacheSize(appCacheSize);
                    editor.setResidualSize(residualSize);
                    editor.setStaleFileCount(staleFileCount);
                    editor.commit();
                    // jobFinished comes last, after every settings write in this task.
                    jobFinished(jobParams, false);
                }
            });
        }

        public void onScanStarted() {
            Log.i("TimedScanJobService", "onScanStarted");
        }

        /**
         * Dispatches on the scan type code i. A null model is ignored, and unknown codes reach
         * default and add nothing. garbageSize, appCacheSize and residualSize only take items
         * marked isAdviseDel, while the cache, junk and obsolete totals take every item.
         */
        public void onTargetScan(int i, String s, BaseAppUselessModel baseappuselessmodel) {
            if (baseappuselessmodel != null) {
                switch (i) {
                    case 2048: // '\u0800'
                        // The same path reported twice under 2048 is counted once. scannedPaths
                        // later seeds the overlap check in onScanFinished.
                        if (!scannedPaths.contains(baseappuselessmodel.getPath())) {
                            cacheSize = cacheSize + baseappuselessmodel.getSize();
                            scannedPaths.add(baseappuselessmodel.getPath());
                        }
                        break;

                    case 4: // '\004'
                    case 8: // '\b'
                    case 2: // '\002'
                        if (baseappuselessmodel.isAdviseDel()) {
                            garbageSize = garbageSize + baseappuselessmodel.getSize();
                        }
                        break;

                    case 1: // '\001'
                        if (baseappuselessmodel.isAdviseDel()) {
                            garbageSize = garbageSize + baseappuselessmodel.getSize();
                        }
                        break;

                    case 128: // '\200'
                    case 256: // '\u0100'
                        // These are not summed here. They are held back until onScanFinished,
                        // where they add to cacheSize only if no counted path already covers them.
                        uselessModels.add(baseappuselessmodel);
                        break;

                    case 512: // '\u0200'
                        if (baseappuselessmodel instanceof InstalledAppModel) {
                            // More than 30 days since the last use (size2) counts as stale. itemCount
                            // counts every InstalledAppModel, whatever its age.
                            if (TimeUtils.daysSince(((InstalledAppModel) baseappuselessmodel).getSize2()) > 30) {
                                staleFileCount = staleFileCount + 1;
                            }
                            itemCount = itemCount + 1L;
                        }
                        break;

                    case 16: // '\020'
                        if (baseappuselessmodel.isAdviseDel()) {
                            garbageSize = garbageSize + baseappuselessmodel.getSize();
                        }
                        // Type 16 may add to garbageSize and also joins the held-back cache list,
                        // so one item can count in both totals.
                        uselessModels.add(baseappuselessmodel);
                        break;

                    case 8192:
                        if (baseappuselessmodel.isAdviseDel()) {
                            appCacheSize = appCacheSize + baseappuselessmodel.getSize();
                        }
                        break;

                    case 16384:
                        if (baseappuselessmodel.isAdviseDel()) {
                            residualSize = residualSize + baseappuselessmodel.getSize();
                        }
                        // Type 16384 feeds residualSize only when advised for deletion, but feeds
                        // junkFileSize regardless.
                        junkFileSize = junkFileSize + baseappuselessmodel.getSize();
                        break;

                    case 32768:
                        junkFileSize = junkFileSize + baseappuselessmodel.getSize();
                        break;

                    case 65536:
                        obsoleteSize = obsoleteSize + baseappuselessmodel.getSize();
                        break;

                    default:
                        return;
                }
            }
        }
    }

    private boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * Low storage takes precedence: handleLowMemory both shows a notification and makes this
     * return false, so no scan runs while available bytes are at or below 1.5e9. Otherwise the gap
     * must exceed SCAN_INTERVAL strictly, so a last scan exactly six hours earlier is not yet due.
     */
    private boolean isScanIntervalElapsed() {
        boolean flag;
        if (handleLowMemory()) {
            flag = false;
        } else {
            CleanMasterSettings cleanmastersettings;
            cleanmastersettings = CleanMasterSettings.getInstance(this);
            flag = System.currentTimeMillis() - cleanmastersettings.getLastScanTime() > SCAN_INTERVAL;
        }
        return flag;
    }

    /**
     * Applies its checks in order: the alert interval since the last notification, garbageSize
     * strictly above the user's threshold, then the settings' own shouldNotifyGarbage. Every
     * failing check after the first clears the garbage alert state. Passing all three stamps the
     * notify time, but under suppression the alert is kept pending with garbageSize and false is
     * returned.
     */
    private boolean shouldShowCleanNotification() {
        CleanMasterSettings cleanmastersettings = CleanMasterSettings.getInstance(this);
        long l = cleanmastersettings.getLastCleanupNotifyTime();
        // 0x5265c00 is 86,400,000 ms, one day, so an interval of 3 days gives 259,200,000 ms.
        long l1 = (long) cleanmastersettings.getAlertInterval().getDays() * 0x5265c00L;
        Log.d("TimedScanJobService", "user set cleanupTime:" + cleanmastersettings.getAlertInterval().getLabel());
        if (System.currentTimeMillis() - l < l1) {
            Log.i("TimedScanJobService", "Notification clean settings interval time not met~");
            return false;
        }
        Log.d("TimedScanJobService", "user set cleanupSize:" + getAlertSizeThreshold());
        // A null AlertSize yields a threshold of 0, so any positive garbageSize passes this check.
        if (garbageSize <= getAlertSizeThreshold()) {
            Log.i("TimedScanJobService", "Notification clean garbage size not met~");
            cleanmastersettings.setGarbageAlertState(false, 0L);
            return false;
        }
        cleanmastersettings.setGarbageAlertPending(true, garbageSize);
        if (!cleanmastersettings.shouldNotifyGarbage()) {
            Log.i("TimedScanJobService", "Notification clean garbage size not met~");
            cleanmastersettings.setGarbageAlertState(false, 0L);
            return false;
        }
        // Sees the count left by earlier notifications.
        autoConfigScanTimeIfNeeded();
        // Stamped before the suppression check, so a suppressed alert still restarts the interval.
        cleanmastersettings.edit().setCleanupNotifyTime(System.currentTimeMillis()).apply();
        if (CleanupSuppressor.isSuppressed(Application.getInstance().getApplicationContext())) {
            AppLabelHelper.markShown(Application.getInstance().getApplicationContext(), "key_time_garbage_cleanup");
            cleanmastersettings.setGarbageAlertState(true, garbageSize);
            return false;
        }
        cleanmastersettings.setGarbageAlertState(false, 0L);
        Log.i("TimedScanJobService", "Show clean notification~ ");
        return true;
    }

    /**
     * Records the size bucket and may show the notification. Independently of that, it sends a
     * shortcut update carrying the same garbageSize whenever the policy allows.
     */
    private void recordScanAndNotify() {
        HashMap hashmap = new HashMap();
        hashmap.put("size", formatSizeRange(garbageSize));
        CleanMasterStatHelper.recordCountEvent("main", "timed_scan", hashmap);
        if (shouldShowCleanNotification()) {
            showTrashSizeNotification();
        }
        if (ShortcutUpdatePolicy.shouldUpdate(this)) {
            ShortcutHelper.sendUpdateBroadcast(this, garbageSize);
        }
    }

    private void reportStorageState() {
        // Runs on the shared background runner, reads only the data directory's storage info, and
        // does not touch the scan counters.
        BackgroundTaskRunner.getSharedInstance().post(new Runnable() {
            public void run() {
                Log.i("TimedScanJobService", "report state");
                File dataDir = Environment.getDataDirectory();
                DataSettingsHelper.StorageInfo storageinfo = DataSettingsHelper.getStorageInfo(dataDir.getPath());
                CleanMasterStatHelper.StorageStat.trackStorageStat(DataSettingsHelper.formatSize(storageinfo.totalBytes), storageinfo.availableBytes);
            }
        });
    }

    private void startScan() {
        Log.i("TimedScanJobService", "startScan");
        ScanRangeSet scanrangeset = new ScanRangeSet();
        // Requests types 1, 2048, 128, 256 and 512 with the common range, 4, 8, 16, 2 and 1024
        // with the advanced range, plus a build-dependent pair. Type 1024 has no case in
        // onTargetScan, so its items reach default and add to no total.
        scanrangeset.addRange(Integer.valueOf(4), ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        scanrangeset.addRange(Integer.valueOf(1024), ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        scanrangeset.addRange(Integer.valueOf(1), ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        scanrangeset.addRange(Integer.valueOf(8), ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        scanrangeset.addRange(Integer.valueOf(16), ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        scanrangeset.addRange(Integer.valueOf(2), ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
        scanrangeset.addRange(Integer.valueOf(2048), ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        scanrangeset.addRange(Integer.valueOf(128), ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        scanrangeset.addRange(Integer.valueOf(256), ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        scanrangeset.addRange(Integer.valueOf(512), ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        if (isInternationalBuild()) {
            scanrangeset.addRange(Integer.valueOf(32768), ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
            scanrangeset.addRange(Integer.valueOf(65536), ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        } else {
            scanrangeset.addRange(Integer.valueOf(8192), ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
            scanrangeset.addRange(Integer.valueOf(16384), ScanRangeSet.ScanRange.SCAN_RANGE_COMMON);
        }
        // Results arrive through scanCallback. onStartJob returns true after this call, so the job
        // stays active until the callback calls jobFinished.
        scanTaskId = ScanManager.getInstance(this).startTask(scanrangeset, scanCallback);
        Log.i("TimedScanJobService", "Service start scanning");
    }

    private void autoConfigScanTimeIfNeeded() {
        CleanMasterSettings cleanmastersettings = CleanMasterSettings.getInstance(this);
        AlertInterval alertinterval = cleanmastersettings.getAlertInterval();
        // Switches to DAILY once at least two alerts have been counted, unless auto-config is
        // already marked as set or the interval is already DAILY.
        if (!cleanmastersettings.isAutoConfigTimeSet() && cleanmastersettings.getAlertCount() >= 2 && alertinterval != AlertInterval.DAILY) {
            applyAutoScanInterval(AlertInterval.DAILY);
        }
    }

    /**
     * Saves the interval, reschedules, and resets the alert count to 0, so the next alerts are
     * counted from scratch.
     */
    private void applyAutoScanInterval(AlertInterval alertinterval) {
        CleanMasterSettings.Editor editor = CleanMasterSettings.getInstance(this).edit();
        editor.setAlertInterval(alertinterval, false);
        scheduleScanJob(this, alertinterval);
        CleanMasterStatHelper.recordStringPropertyEvent("main", "toggle_auto_config_time", String.valueOf(alertinterval));
        editor.setAlertCount(0);
        editor.apply();
        Log.i("TimedScanJobService", "autoConfigScanTime :" + alertinterval.getDays());
    }

    /**
     * Has two bands: up to 1,000,000,000 available bytes passes true (logged as low_mem_1g), and
     * up to 1.5e9 passes false. Above that, nothing is shown. For example, 1.2e9 bytes free shows
     * the false variant and returns true, which blocks the scan.
     */
    private boolean handleLowMemory() {
        File dataDir = Environment.getDataDirectory();
        long l = DataSettingsHelper.getStorageInfo(dataDir.getPath()).availableBytes;
        if (l <= 1.5E9) {
            showLowMemoryNotification(l <= 1000000000L);
            return true;
        }
        return false;
    }

    public static void rescheduleScanJob(Context context) {
        scheduleScanJob(context, CleanMasterSettings.getInstance(context).getAlertInterval());
    }

    /**
     * Reads the interval of pending job 100001 and schedules only if it differs from
     * SCAN_INTERVAL, where 0 means no such job is pending. The job's period is SCAN_INTERVAL, it
     * persists across reboots, and it waits for device idle.
     */
    public static void scheduleScanJob(Context context, AlertInterval alertinterval) {
        JobScheduler jobscheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobscheduler == null) {
            return;
        }
        CleanMasterSettings cleanmastersettings = CleanMasterSettings.getInstance(context);
        List list = jobscheduler.getAllPendingJobs();
        long l = 0L;
        if (list != null) {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                JobInfo jobinfo = (JobInfo) iterator.next();
                if (jobinfo.getId() == 100001) {
                    l = jobinfo.getIntervalMillis();
                }
            }
        }
        if (l != SCAN_INTERVAL) {
            // Scheduling with an id that is already pending replaces that job in JobScheduler.
            int i = jobscheduler.schedule((new JobInfo.Builder(100001, new ComponentName(context, com.miui.optimizecenter.timed.TimedScanJobService.class))).setPeriodic(SCAN_INTERVAL).setPersisted(true).setRequiresDeviceIdle(true).build());
            Log.i("TimedScanJobService", "schedule scan job: code :" + i);
            cleanmastersettings.edit().setScanTime(System.currentTimeMillis());
            return;
        } else {
            Log.i("TimedScanJobService", "no need to change this job");
            return;
        }
    }

    /**
     * Buckets are in decimal bytes with exclusive upper bounds. For example, 120,000,000 yields
     * "101-150", and exactly 50,000,000 yields "51-100".
     */
    private String formatSizeRange(long l) {
        if (l < 50000000L) {
            return "50-";
        } else if (l < 100000000L) {
            return "51-100";
        } else if (l < 150000000L) {
            return "101-150";
        } else if (l < 250000000L) {
            return "151-250";
        } else {
            return "250+";
        }
    }

    private long getAlertSizeThreshold() {
        CleanMasterSettings cleanmastersettings = CleanMasterSettings.getInstance(this);
        AlertSize alertsize = cleanmastersettings.getAlertSize();
        if (alertsize != null) {
            return alertsize.getBytes();
        } else {
            return 0L;
        }
    }

    /**
     * The stored threshold is chosen per build and multiplied by 1e9, so a stored 64 means total
     * data storage above 64,000,000,000 bytes.
     */
    private boolean isFloatingThresholdExceeded() {
        CleanMasterSettings cleanmastersettings = CleanMasterSettings.getInstance(this);
        long l;
        boolean flag;
        if (Build.IS_INTERNATIONAL_BUILD) {
            l = cleanmastersettings.getIntlFloatingThreshold();
        } else {
            l = cleanmastersettings.getFloatingThreshold();
        }
        Log.i("TimedScanJobService", " floating threshold = " + l);
        File dataDir = Environment.getDataDirectory();
        long l1 = DataSettingsHelper.getStorageInfo(dataDir.getPath()).totalBytes;
        if (l1 > l * 1000000000L) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * The flag picks between the two low-storage notices and the event name. In either case, the
     * pending garbage alert is cleared.
     */
    public void showLowMemoryNotification(boolean flag) {
        CleanupNotifier.showCleanupNotification(this, flag);
        CleanMasterStatHelper.recordCountEvent("main", flag ? "low_mem_1g" : "low_mem_1_5g");
        CleanMasterSettings.getInstance(this).setGarbageAlertState(false, 0L);
    }

    /**
     * The count is read before it is incremented. The first two alerts (count 0 and 1) use the
     * normal style, and from the third on, total storage picks floating (above threshold) or
     * ongoing. The notifier gets garbageSize plus three flags: normal-or-ongoing, floating and
     * ongoing.
     */
    public void showTrashSizeNotification() {
        CleanMasterSettings cleanmastersettings = CleanMasterSettings.getInstance(this);
        String s = "show_clean_alert";
        boolean flag;
        boolean flag1;
        boolean flag2;
        boolean flag3;
        if (cleanmastersettings.getAlertCount() >= 2) {
            flag1 = true;
        } else {
            flag1 = false;
        }
        // Incremented on every call. autoConfigScanTimeIfNeeded, which ran earlier inside
        // shouldShowCleanNotification, reads this count before the increment and resets it when it
        // switches to DAILY.
        cleanmastersettings.edit().setAlertCount(cleanmastersettings.getAlertCount() + 1).apply();
        if (!flag1) {
            Log.i("TimedScanJobService", "showTrashSizeNotification: Normal");
            flag = true;
            flag1 = false;
            flag2 = false;
            flag3 = false;
        } else {
            if (!isFloatingThresholdExceeded()) {
                Log.i("TimedScanJobService", "showTrashSizeNotification: onGoing");
                flag3 = false;
                flag2 = true;
                flag = true;
            } else {
                Log.i("TimedScanJobService", "showTrashSizeNotification: Floating");
                flag = false;
                flag2 = false;
                flag3 = true;
            }
            if (flag3) {
                s = "show_clean_floating_alert";
            } else if (flag2) {
                s = "show_clean_ongoing_alert";
            }
        }
        CleanupNotifier.showCacheNotification(this, garbageSize, flag, flag3, flag2);
        CleanMasterStatHelper.recordCountEvent("main", s);
    }

    /**
     * Returning false ends the job at once, while true means a scan is running and the callback
     * will call jobFinished. The storage report and RAM check start whenever the network check
     * passes, even when no scan follows.
     */
    public boolean onStartJob(JobParameters jobparameters) {
        if (!NetworkUtils.isNetworkAllowed(Application.getInstance())) {
            Log.i("TimedScanJobService", "Network not allow .");
            return false;
        }
        // Must be set before startScan, because the callback's jobFinished uses it.
        jobParams = jobparameters;
        reportStorageState();
        (new com.miui.optimizecenter.timed.RamChecker.RamCheckTask(this)).schedule();

        if (isScanIntervalElapsed()) {
            startScan();
        } else {
            Log.i("TimedScanJobService", "time interval not enough, no need to scan skip .");
            return false;
        }
        return true;
    }

    /**
     * Returns false, so no retry is requested when the system stops the job.
     */
    public boolean onStopJob(JobParameters jobparameters) {
        return false;
    }
}
