/*
 * Application object that publishes itself as a static singleton, tracks activity lifecycle events
 * and defers one-time setup past startup. attachBaseContext stores the instance and registers the
 * lifecycle callbacks before onCreate runs. onCreate starts the stats helper, queues delayedInit
 * through postIo and sets needCheckLockState. The first activity created afterwards consumes that
 * flag and starts a lock-task check on a new thread, which may post exitToSettings to the main
 * looper. The same callbacks keep per-action counts of live deep-clean activities in
 * deepCleanCounts, which getCleanState reads.
 */
package com.miui.optimizecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.analytics.FireBaseManager;
import com.miui.optimizecenter.cloudcontrol.CloudControlSyncJobService;
import com.miui.optimizecenter.timed.TimedScanJobService;
import com.miui.optimizecenter.timed.TimedUpdateCleanUpDbJobService;
import com.miui.optimizecenter.timed.WaTimedScanJobService;
import com.miui.optimizecenter.timed.WechatDelayJobService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.cleanup.BackgroundTaskRunner;
import app.cleanup.ActivityChecker;
import app.cloud.CloudControlHelper;
import app.util.ConfigUtils;
import app.util.DeviceUtils2;
import util.PermissionUtils;
import app.util.ReflectUtils;

import settings.CleanMasterSettings;

public class Application extends android.app.Application {

    /**
     * Set in attachBaseContext, so it is null only before the application object is attached;
     * getInstance and getAppContext both return it.
     */
    public static Application instance;
    /**
     * Bound to the main looper so that checkLockScreen, which runs on a plain thread, can run
     * exitToSettings where Toast and startActivity are called.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps an intent action to the number of live activities opened with it; only the two
     * deep-clean actions in updateIntentCount are stored. The map is raw, so reads cast to
     * Integer.
     */
    private static final HashMap deepCleanCounts;
    /**
     * Set in onCreate and cleared by the first onActivityCreated, so the lock check runs at most
     * once each time the flag is set.
     */
    private static boolean needCheckLockState;

    private void configJobServices() {
        // All schedulers share one try block: a throw from any of them skips the ones after it,
        // and nothing reaches the caller.
        try {
            TimedScanJobService.rescheduleScanJob(this);
            TimedUpdateCleanUpDbJobService.scheduleUpdateJob(this);
            CloudControlSyncJobService.scheduleSyncJob(this);
            WechatDelayJobService.scheduleDelayJob(this);
            // The auto-scan job is scheduled only when the feature is supported and this app holds
            // PermissionUtils.PERMISSION.
            if (ConfigUtils.isWaSupported() &&
                    PermissionUtils.checkPermission(this, PermissionUtils.PERMISSION)) {
                WaTimedScanJobService.scheduleAutoScan(this);
            }
        } catch (Throwable e) {
            Log.e("AppCleanerTag", "configJobServices error:" + e.getLocalizedMessage());
        }
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityChecker() {
            @Override
            protected void onFirstActivityStarted() {
                // Refreshes the analytics switch once, when the first activity starts.
                updateAnalyticsEnabled();
            }

            @Override
            public void onActivityCreated(Activity act, Bundle savedInst) {
                super.onActivityCreated(act, savedInst);
                // Counts up here and down in onActivityDestroyed.
                updateIntentCount(act, true);
                Log.i("AppCleanerTag", "needCheckLockState ：" + needCheckLockState);
                if (needCheckLockState) {
                    // The check runs off the main thread, and the flag is cleared right after, so
                    // later activity creations skip it.
                    runLockCheckAsync();
                    needCheckLockState = false;
                }
            }

            @Override
            public void onActivityDestroyed(Activity act) {
                updateIntentCount(act, false);
            }
        });
    }

    private void enableNotificationFilter() {
        final CleanMasterSettings prefs = CleanMasterSettings.getInstance(this);
        if (!prefs.isFilterEnabled()) {
            final Class[] ARGS = new Class[] {Context.class, String.class, boolean.class};
            try {
                // Resolved by name at runtime; if the class or method is absent the failure is
                // logged and the preference below is still written.
                Class<?> helper = Class.forName("miui.util.NotificationFilterHelper");
                ReflectUtils.invokeStaticMethod(helper, "enableStatusIcon", ARGS,
                        this, getPackageName(), true);
            } catch (Exception e) {
                Log.e("AppCleanerTag", "ReflectUtil.callStaticObjectMethod exception", e);
            }
            // Written whether or not the reflective call succeeded.
            prefs.edit().setStatusIconEnabled(true).apply();
        }
    }

    public static  Application getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * How many activities opened with the given deep-clean action are alive now; 0 when none
     * was opened.
     */
    public static int getCleanState(String action) {
        Integer count = (Integer) deepCleanCounts.get(action);
        return count == null ? 0 : count;
    }

    public static void updateAnalyticsEnabled() {
        FireBaseManager.getInstance().updateStatisticEnabled();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned here rather than in onCreate so getInstance returns non-null as early as
        // possible.
        instance = this;
        this.registerLifecycleCallbacks();
    }

    private void exitToSettings() {
        Toast.makeText(getInstance(),getString(R.string.UseSettingsApp),Toast.LENGTH_LONG).show();
        Intent intent1 = new Intent("android.settings.SETTINGS");
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        // Ends the process right after the settings activity is requested.
        System.exit(0);
    }

    private void runLockCheckAsync() {
        new Thread(()->checkLockScreen()).start();
    }

    private void checkLockScreen() {
        boolean isLockEnable = CloudControlHelper.isLockDeviceEnabled(getInstance());
        Log.d("AppCleanerTag", "isLockEnable = " + isLockEnable);
        if (!isLockEnable) {
            return;
        }
        String localDeviceName = DeviceUtils2.getDeviceName();
        String deviceStrings = CloudControlHelper.getLockDeviceBlackList(getInstance());
        // Example: "a,,b" splits to {"a","","b"}, and removing "" leaves {"a","b"}. An empty or
        // all-comma string leaves an empty set, which counts as matching every device.
        Set<String> blackList = new HashSet<>(Arrays.asList(deviceStrings.split(",")));
        blackList.remove("");
        boolean bListContains = blackList.isEmpty() || blackList.contains(localDeviceName);
        Log.d("AppCleanerTag", localDeviceName + " in BlackLockList = " + bListContains);
        if (!bListContains) {
            return;
        }
        try {
            Class<?> taskManagerClass = Class.forName("android.app.ActivityTaskManager");
            // A null service result is treated as not being in lock-task mode.
            Object taskManager = ReflectUtils.invokeStaticMethod(taskManagerClass, "getService", null);
            boolean isInLockTaskMode;
            if (taskManager != null) {
                // Boolean.TRUE.equals turns a null result into false.
                isInLockTaskMode = Boolean.TRUE.equals(
                        ReflectUtils.invokeDeclaredMethod(taskManager, boolean.class,
                        "isInLockTaskMode", null));
            } else {
                isInLockTaskMode = false;
            }
            Log.d("AppCleanerTag", "isInLockTaskMode " + isInLockTaskMode);
            if (isInLockTaskMode) {
                // Moves to the main looper because exitToSettings shows a Toast and starts an
                // activity.
                mainHandler.post(() -> {
                    exitToSettings();
                });
            }
        }  catch (Exception e) {
            Log.e("AppCleanerTag", "isInLockTaskMode  Exception   " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initServices();
        // Set after initServices; the callbacks registered in attachBaseContext read it when the
        // first activity is created.
        this.needCheckLockState = true;
    }

    private void initServices() {
        CleanMasterStatHelper.initialize(this);
        // Queued via postIo so onCreate does not wait for the notification filter and the job
        // scheduling.
        BackgroundTaskRunner.getSharedInstance().postIo(this::delayedInit);
    }

    private void delayedInit() {
        try {
            // Fixed two-second wait; an interrupt ends the wait early and the setup still runs.
            Thread.sleep(2 * 1000);
        } catch (Throwable e) {
        }
        ensureInitialized();
    }

    private final java.util.concurrent.atomic.AtomicBoolean initDone = new java.util.concurrent.atomic.AtomicBoolean();

    /**
     * Runs the background init (notification filter, scheduled jobs) now if it has not run yet,
     * e.g. for a bound service whose first call arrives before the delayed init; it runs once per
     * process.
     */
    public static void ensureInitialized() {
        Application app = instance;
        // compareAndSet lets exactly one caller switch false to true. A call before instance is
        // set does nothing and leaves the flag unset, so a later call can still run the setup.
        if (app != null && app.initDone.compareAndSet(false, true)) {
            app.enableNotificationFilter();
            app.configJobServices();
        }
    }

    private void updateIntentCount(Activity activity, boolean startedOrStopped) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        String intentAction = intent.getAction();
        // Only these two actions are counted; any other action, or none, is ignored.
        boolean isMatchIntent = "miui.intent.action.GARBAGE_DEEPCLEAN_QQ".equals(intentAction)
                || "miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT".equals(intentAction);

        if (isMatchIntent) {
            Integer currCount = (Integer) deepCleanCounts.get(intentAction);
            Integer newCount;
            // A missing entry becomes 1 whichever event arrives. Example: creating two WeChat
            // deep-clean activities gives 1, then 2; destroying one gives 1.
            if (currCount == null) {
                newCount = 1;
            } else if (startedOrStopped) {
                newCount = currCount + 1;
            } else {
                newCount = currCount - 1;
            }
            deepCleanCounts.put(intentAction, newCount);
        }
    }

    static {
        needCheckLockState = false;
        deepCleanCounts = new HashMap<>();
    }
}
