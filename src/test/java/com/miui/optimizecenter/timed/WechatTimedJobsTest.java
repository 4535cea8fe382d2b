/*
 * Robolectric tests for the app-clean scheduling and settings screen. The first test checks that
 * app start schedules job 100006 and that WechatDelayJobService's job schedules periodic job
 * 100004 and records a scan time. It then drives AppCleanSettingsActivity: the switch row cancels
 * and restores job 100004, and the interval dialog changes its period. The second test picks each
 * scan engine in the engine dialog and waits until the settings store it. Views are located by
 * their visible text through row and has, and jobs by id through job.
 */
package com.miui.optimizecenter.timed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.appcleaner.AppCleanSettingsActivity;

import alert.AlertInterval;
import app.engine.CleanEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The app's start schedules the WeChat delay job, which schedules the timed WeChat scan;
 * the app-clean settings cancel it and schedule it again with the chosen interval.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatTimedJobsTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void startAndAppCleanSettingsScheduleTheWechatTimedJobs() throws Exception {
        Context app = appWithFreshSettings();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        Application.ensureInitialized();
        // 6 × 60 × 60 × 1000 = 21,600,000 ms, a minimum latency of six hours.
        assertEquals(6 * 60 * 60 * 1000L, job(scheduler, 100006).getMinLatencyMillis());

        // Taken before the job starts, so a stored scan time at or after this value shows the scan
        // ran during this test.
        long before = System.currentTimeMillis();
        Robolectric.setupService(WechatDelayJobService.class).onStartJob(null);
        // 3 × DAY = 259,200,000 ms.
        assertEquals(3 * DAY, job(scheduler, 100004).getIntervalMillis());
        AppCleanCnSettings settings = AppCleanCnSettings.getInstance(app);
        // Polls for up to 100 × 20 ms, about 2 seconds.
        for (int i = 0; i < 100 && settings.getWechatLastAutoScanTime() < before; i++) {
            Thread.sleep(20);
        }
        assertTrue(settings.getWechatLastAutoScanTime() >= before);

        AppCleanSettingsActivity activity = Robolectric.buildActivity(AppCleanSettingsActivity.class,
                new Intent("com.miui.securitycenter.action.APP_GARBAGE_CLEANUP_SETTINGS")).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The first click on the switch row removes job 100004; the second click schedules it
        // again with the three-day period.
        row(root, app.getString(R.string.app_clean_settings_switch_title)).performClick();
        assertNull(job(scheduler, 100004));
        row(root, app.getString(R.string.app_clean_settings_switch_title)).performClick();
        assertEquals(3 * DAY, job(scheduler, 100004).getIntervalMillis());

        row(root, app.getString(R.string.pref_timed_auto_scan_interval_title)).performClick();
        // Lets the dialog opened by the click be shown before it is searched.
        ShadowLooper.idleMainLooper();
        // The row holding the seven-day label sits directly in the dialog's ListView, so its
        // parent is that list.
        ListView choices = (ListView) row(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                AlertInterval.SEVEN_DAYS.getLabel()).getParent();
        // Selects the item at position 2 with id 2, the row just found.
        choices.performItemClick(row(choices, AlertInterval.SEVEN_DAYS.getLabel()), 2, 2);
        ShadowLooper.idleMainLooper();
        // 7 × DAY = 604,800,000 ms.
        assertEquals(7 * DAY, job(scheduler, 100004).getIntervalMillis());
    }

    @Test
    public void theEngineDialogStoresTheChosenEngine() throws Exception {
        Context app = appWithFreshSettings();
        AppCleanCnSettings settings = AppCleanCnSettings.getInstance(app);
        AppCleanSettingsActivity activity = Robolectric.buildActivity(AppCleanSettingsActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        for (CleanEngine engine : new CleanEngine[]{CleanEngine.BY_MI, CleanEngine.BY_XIAOMI}) {
            row(root, app.getString(R.string.app_clean_engine_title)).performClick();
            ShadowLooper.idleMainLooper();
            ListView choices = (ListView) row(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    app.getString(R.string.app_clean_engine_by_mi)).getParent();
            // BY_MI is taken as the item at position 1 and BY_XIAOMI at position 0.
            int position = engine == CleanEngine.BY_MI ? 1 : 0;
            choices.performItemClick(choices.getChildAt(position), position, position);
            // Polls for up to about 2 seconds until the stored engine matches the choice.
            for (int i = 0; i < 100 && settings.getAppCleanScanEngine() != engine; i++) {
                Thread.sleep(20);
            }
            assertEquals(engine, settings.getAppCleanScanEngine());
        }
    }

    private static Context appWithFreshSettings() throws Exception {
        StartApp.host();
        // Each test has a new Application: a settings singleton made in an earlier test would
        // read that Application's preferences, not the ones this test's screen writes.
        Field instance = AppCleanCnSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the private static field, so the next getInstance call builds a new object.
        instance.set(null, null);
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the pending job with the given id, or null when none is scheduled; null is what the
     * check after the switch is turned off expects.
     */
    private static JobInfo job(JobScheduler scheduler, int id) {
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == id) {
                return job;
            }
        }
        return null;
    }

    /** The list row that shows the given title. */
    private static View row(View view, String title) {
        // Depth-first search in child order. A child counts as a row only when its direct parent
        // is a RecyclerView or ListView and the child contains the title; returns null if nothing
        // matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if ((view instanceof RecyclerView || view instanceof ListView) && has(child, title)) {
                    return child;
                }
                View found = row(child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean has(View view, String text) {
        // An exact, case-sensitive match of the whole text; any TextView nested in the group
        // counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
