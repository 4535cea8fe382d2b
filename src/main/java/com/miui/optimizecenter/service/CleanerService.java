/*
 * Runs a short-lived foreground service that does the work for one intent action per start and
 * then stops itself. onCreate and every onStartCommand call ensureForeground first, so the service
 * is in the foreground before any work; mForegroundStarted makes that happen once per instance.
 * onStartCommand exits early on a null intent, on non-international builds, or when notification
 * permission is missing while the intercept flag read in onCreate is set. Otherwise it dispatches
 * on the action to one-time shortcut setup or a queued power acceleration task. Each path ends in
 * stopForegroundAndSelf, and both timeout callbacks stop the service the same way.
 */
package com.miui.optimizecenter.service;

import app.cleanup.notify.NotificationHelper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappSetting;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.shortcut.WhatsappShortcut;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutCheck;

import miui.os.Build;

import app.shortcut.ShortcutHelper;

import settings.CleanMasterSettings;

import app.util.ServiceIntercept;

import app.cleanup.BackgroundTaskRunner;
import app.power.PowerAccelerationTask;

import app.permission2.NotificationPermissionHelper;
import com.miui.optimizecenter.R;

public class CleanerService extends Service {
    private static final String TAG = "NotificationService";
    private boolean mForegroundStarted = false;
    /**
     * Static, so the value read in the latest onCreate is what every later onStartCommand checks.
     */
    private static boolean cloudEnabled;

    /**
     * Creates launcher shortcuts once: it runs only on international builds and only until the
     * init-done flag is set, and that flag is set at the end even when neither switch is on.
     */
    private void initCleaner() {
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        CleanMasterSettings cleanMasterSettings = CleanMasterSettings.getInstance(this);
        if (cleanMasterSettings.isCleanerInitDone()) {
            return;
        }
        boolean isWAOn = cleanMasterSettings.isWhatsappCleanOn();
        if (isWAOn) {
            // Sets the shortcut's label resource name, target activity and icon before it is
            // checked or created.
            WhatsappShortcut.init("com.miui.cleaner:string/global_wa_clean_icon_text", "com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappCleanerActivity", R.drawable.global_wa_clean_icon);
            // The enabled setting is written, asynchronously, only when the shortcut is newly
            // created here.
            if (!WhatsappShortcut.isShortcutCreated(this)) {
                WhatsappShortcut.createShortcut(this);
                WhatsappSetting whatsappSetting = WhatsappSetting.getInstance(this);
                whatsappSetting.editor()
                        .setShortcutEnabled(true)
                        .asyncCommit();
            }
        }
        boolean isMCOn = cleanMasterSettings.isMainCleanOn();
        if (isMCOn && !ShortcutHelper.hasShortcut(this)) {
            ShortcutHelper.addShortcut(this);
        }
        cleanMasterSettings.setCleanerInitDone();
        Log.i(TAG, "handleCleanerInit: MC=" + isMCOn + "\tWA=" + isWAOn);
    }

    /**
     * On API 26 and above this promotes the service using the notification id stored under
     * key_foreground_service, and API 34 and above also passes a service type. A failure is only
     * logged and the flag is still set, so later starts do not retry.
     */
    private void ensureForeground() {
        if (this.mForegroundStarted) {
            return;
        }
        // Below API 26 no call is made, but the flag is still marked as started.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            try {
                Log.i(TAG, "startForeground");
                if (android.os.Build.VERSION.SDK_INT >= 34) {
                    startForeground(
                            NotificationHelper.getInstance(this).getNotificationId("key_foreground_service"),
                            NotificationHelper.buildForegroundNotification(this),
                            0x40000000/*ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE*/);
                } else {
                    startForeground(NotificationHelper.getInstance(this).getNotificationId("key_foreground_service"),
                            NotificationHelper.buildForegroundNotification(this));
                }
            } catch (Exception e) {
                Log.e(TAG, "StartForeForeground Failed", e);
            }
        }
        this.mForegroundStarted = true;
    }

    /**
     * Removes the foreground notification and stops the service, logging and swallowing exceptions
     * so every exit path can call it without guarding.
     */
    private void stopForegroundAndSelf() {
        try {
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            Log.e(TAG, "stopSelfService error", e);
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Each bind returns a new ShortcutCheck binder, independent of the start commands.
        return new ShortcutCheck(this).asBinder();
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        // Reset before ensureForeground so that each new instance promotes itself.
        this.mForegroundStarted = false;
        ensureForeground();
        cloudEnabled = ServiceIntercept.isInterceptEnabled();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        // Promoted before any check, so even the early exits have entered the foreground first.
        ensureForeground();
        if (intent == null) {
            stopForegroundAndSelf();
            // 2 is START_NOT_STICKY, so the system does not restart the service with a null intent
            // after killing it.
            return 2;
        }
        intent.getStringExtra("pkg");
        String action = intent.getAction();
        if (!Build.IS_INTERNATIONAL_BUILD) {
            stopForegroundAndSelf();
            return 2;
        }
        boolean hasPermission = NotificationPermissionHelper.hasNotificationPermission(this);
        Log.i(TAG, "hasPermission : " + hasPermission + " , isCloudOpen : " + cloudEnabled);
        // Stops without work only when both conditions hold: hasPermission=false with
        // cloudEnabled=true records a count event and stops, while hasPermission=false with
        // cloudEnabled=false carries on to the action dispatch.
        if (!hasPermission && cloudEnabled) {
            CleanMasterStatHelper.recordCountEvent("service", "cleaner_service");
            stopForegroundAndSelf();
            return 2;
        }
        Log.i(TAG, "onStartCommand: " + action);
        // Package add and remove actions fall through with no work before the shared stop below.
        if ("com.miui.cleaner.GARBAGE_PKG_ADD".equals(action) || "com.miui.cleaner.GARBAGE_PKG_ADD".equals(action)
                || "com.miui.cleaner.GARBAGE_PKG_REMOVED".equals(action) || "com.miui.cleaner.GARBAGE_PKG_REMOVED".equals(action)) {
            // nothing to do for package changes
        } else if ("com.miui.cleaner.INIT_CLEANER".equals(action)) {
            initCleaner();
            stopForegroundAndSelf();
        } else if ("com.miui.cleaner.POWER_ACCELERATION".equals(action)) {
            // Frees memory only while the user has the power acceleration switch on.
            if (CleanMasterSettings.getInstance(this).isPowerAccelerationEnabled()) {
                // The task runs on the shared IO runner, so the service stops below without
                // waiting for it to finish.
                BackgroundTaskRunner.getSharedInstance().postIo(new PowerAccelerationTask());
                CleanMasterStatHelper.PowerAcceleration.reportTriggerCld();
            }
        }
        stopForegroundAndSelf();
        return 2;
    }

    /**
     * Called when the foreground time limit runs out; the service stops itself instead of
     * continuing.
     */
    @Override
    public void onTimeout(int startId) {
        super.onTimeout(startId);
        Log.d(TAG,
                "foreground service is run out of time,deal with it! " + startId);
        stopForegroundAndSelf();
    }

    /**
     * Typed variant of the timeout callback, handled the same way.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        Log.d(TAG, "foreground service is run out of time,deal " +
                "with it! " + startId + " " + fgsType);
        stopForegroundAndSelf();
    }
}
