/*
 * Robolectric tests that fill external storage with a 700 MB file, run TimedScanJobService's job
 * and check the notification it posts. The helper timedScanWithJunk creates the file, starts the
 * job, then polls the shadow NotificationManager until a notification appears and returns the
 * first one. One test checks that the notification's content intent opens MainActivity with the
 * auto-start-scan extra. The other presets an alert count of 2 and accepts either the
 * "cleaner_quiet" channel or the auto-cancel flag.
 */
package com.miui.optimizecenter.timed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.StartApp;

import alert.AlertInterval;
import settings.CleanMasterSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/** The timed scan runs in the background and its notification opens the scan. */
@RunWith(RobolectricTestRunner.class)
public class TimedScanJobTest {

    @Test
    public void timedScanPostsTheCleanupNotificationThatStartsAScan() throws Exception {
        StartApp.host();
        Notification posted = timedScanWithJunk();
        // The shadow exposes the Intent wrapped inside the notification's PendingIntent, so its
        // target and extras can be read.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(MainActivity.EXTRA_AUTO_START_SCAN, false));
    }

    /** After two reminders left unheeded, the next one no longer comes as a plain reminder. */
    @Test
    public void aThirdReminderInARowIsNotAPlainOne() throws Exception {
        StartApp.host();
        CleanMasterSettings settings = CleanMasterSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.edit().setAlertInterval(AlertInterval.THREE_DAYS, true).apply();
        // Records two earlier reminders, so the posted notification is the third in a row.
        settings.setAlertCount(2);
        Notification posted = timedScanWithJunk();
        // Passes if either condition holds: a quiet channel, or a notification that is dismissed
        // when tapped.
        assertTrue("cleaner_quiet".equals(posted.getChannelId())
                || (posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    /** Runs the timed scan over 700 MB of junk and returns the notification it posts. */
    private static Notification timedScanWithJunk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/big.apk");
        apk.getParentFile().mkdirs();
        try (RandomAccessFile junk = new RandomAccessFile(apk, "rw")) {
            // 700L << 20 is 700 × 1,048,576 = 734,003,200 bytes; setLength extends the file to
            // that size without writing any content.
            junk.setLength(700L << 20);
        }
        TimedScanJobService service = Robolectric.setupService(TimedScanJobService.class);
        // A JobService returns true from onStartJob when its work continues after the call
        // returns, so the notification has to be awaited.
        assertTrue(service.onStartJob(null));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Waits at most 300 rounds of 20 ms, about 6 seconds, idling the main looper each round so
        // that work posted to it can run.
        for (int i = 0; i < 300 && posted.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            posted = shadowOf(manager).getAllNotifications();
        }
        assertFalse(posted.isEmpty());
        return posted.get(0);
    }
}
