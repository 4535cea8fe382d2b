/*
 * Checks two effects of starting the app under Robolectric: the Application schedules three
 * periodic jobs with fixed ids and intervals, and the launcher intent resolves to MainActivity,
 * which shows the scan fragment. The job test polls the JobScheduler because the scheduling
 * happens late, on another thread.
 */
package com.miui.optimizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import app.clean.ScanAndCleanFragment;

/** The Application starts its background jobs, and the launcher opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void onCreateSchedulesTheThreeJobsWithTheirIntervals() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        Map<Integer, Long> periods = new HashMap<>();
        // onCreate defers the scheduling by two seconds on an IO thread.
        for (int i = 0; i < 100 && periods.size() < 3; i++) {
            // Up to 100 rounds of 100 ms, about 10 seconds; the map is rebuilt each round so it
            // holds only the jobs pending now.
            Thread.sleep(100);
            periods.clear();
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                periods.put(job.getId(), job.getIntervalMillis());
            }
        }
        // Intervals are in milliseconds: 6 h is 21,600,000, 24 h is 86,400,000 and 3 days is
        // 259,200,000; a missing id gives null and fails.
        assertEquals(Long.valueOf(6 * 60 * 60 * 1000L), periods.get(100001));
        assertEquals(Long.valueOf(24 * 60 * 60 * 1000L), periods.get(100002));
        assertEquals(Long.valueOf(3 * 24 * 60 * 60 * 1000L), periods.get(100003));
    }

    @Test
    public void launcherOpensMainActivityWithTheScanScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The host is set up before the activity is built, so the scan it starts finds storage and
        // permissions.
        StartApp.host();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first activity matching the launcher intent for this package must be MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        boolean shown = false;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The OR keeps a match from an earlier fragment; any visible ScanAndCleanFragment
            // counts.
            shown |= f instanceof ScanAndCleanFragment && f.isVisible();
        }
        assertTrue(shown);
        assertNotNull(activity.findViewById(R.id.result_fragment_container));
    }
}
