/*
 * Changes settings through the real settings screen and checks that their readers act on them: the
 * main screen's scan, the timed scan job's reminder notification, and the stored interval and
 * size. Setup plants one large apk so a timed scan has something to remind about. settings()
 * builds the settings activity and returns its first fragment, and timedScan() runs the job
 * service until it records a scan time, then returns the posted notifications.
 */
package app.clean;

import static app.clean.ScanAndCleanJobTest.waitVisible;
import static app.clean.WhiteListJobTest.category;
import static app.clean.WhiteListJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.settings.SettingsActivity;
import com.miui.optimizecenter.timed.TimedScanJobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import alert.AlertInterval;
import alert.AlertSize;
import settings.CleanMasterSettings;

/** Settings reached from the main screen, changed there and read by their users. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private Context app;

    @Before
    public void junk() throws Exception {
        StartApp.host();
        app = RuntimeEnvironment.getApplication();
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/big.apk");
        apk.getParentFile().mkdirs();
        try (RandomAccessFile junk = new RandomAccessFile(apk, "rw")) {
            // setLength makes the file 700L << 20 bytes, 734,003,200, without writing data; the
            // last test expects this size to produce a reminder under default settings.
            junk.setLength(700L << 20);
        }
    }

    @Test
    public void memoryScanTurnedOffFromTheMainScreenLeavesMemoryOutOfTheNextScan() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        waitVisible(main, R.id.main_clean_button);
        assertNotNull(category(main, JunkType.MEMORY));

        main.findViewById(R.id.iv_settings).performClick();
        // The settings icon is expected to start SettingsActivity; the same intent builds the
        // activity here.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        PreferenceFragmentCompat settings = settings(open);
        CheckBoxPreference memory = settings.findPreference(app.getString(R.string.cb_memory_scan_enabled));
        assertTrue(memory.isChecked());
        // Clicking a CheckBoxPreference toggles and stores it, so a main activity built afterwards
        // reads memory scan as off and lists no memory category.
        memory.performClick();
        assertFalse(memory.isChecked());

        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        waitVisible(again, R.id.main_clean_button);
        assertNull(category(again, JunkType.MEMORY));
    }

    @Test
    public void automaticScanShowsOnAndTurnedOffPostsNoReminder() throws Exception {
        PreferenceFragmentCompat settings = settings(new Intent(app, SettingsActivity.class));
        CheckBoxPreference auto = settings.findPreference(app.getString(R.string.key_timed_automatic_scan_cleanup));
        assertTrue(auto.isChecked());
        // Turning it off must reach the settings store and stop the timed scan from posting any
        // notification.
        auto.performClick();
        assertFalse(CleanMasterSettings.getInstance(app).isAutoScanEnabled());
        assertTrue(timedScan().isEmpty());
    }

    @Test
    public void thirtyDaysIsKeptAndTheTimedScanWaitsForIt() throws Exception {
        PreferenceFragmentCompat settings = settings(new Intent(app, SettingsActivity.class));
        Preference interval = settings.findPreference(app.getString(R.string.pref_clean_alert_time));
        interval.performClick();
        ListView rows = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        // Row 4 is expected to hold the thirty-day label; performItemClick with position and id 4
        // picks it as a tap would.
        assertEquals(AlertInterval.THIRTY_DAYS.getLabel(), rows.getAdapter().getItem(4));
        rows.performItemClick(null, 4, 4);
        assertEquals(AlertInterval.THIRTY_DAYS, CleanMasterSettings.getInstance(app).getAlertInterval());

        // Ten days after the last reminder: too soon for 30 days (3 days would have passed).
        CleanMasterSettings.getInstance(app).edit()
                .setCleanupNotifyTime(System.currentTimeMillis() - 10 * 86_400_000L).commit();
        assertTrue(timedScan().isEmpty());
    }

    @Test
    public void aReminderLeavesTheReminderSizeAsItWas() throws Exception {
        // With defaults and the large apk, the timed scan posts a reminder. The size setting must
        // still read M300 afterwards, in both the summary and the store.
        assertFalse(timedScan().isEmpty());
        PreferenceFragmentCompat settings = settings(new Intent(app, SettingsActivity.class));
        Preference size = settings.findPreference(app.getString(R.string.pref_clean_alert_size));
        assertEquals(app.getString(R.string.summary_clean_alert_remind, AlertSize.M300.getDescription()),
                size.getSummary());
        assertEquals(AlertSize.M300, CleanMasterSettings.getInstance(app).getAlertSize());
    }

    static PreferenceFragmentCompat settings(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Idling first lets the fragment transaction commit; the preference fragment is taken as
        // the first fragment the manager holds.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Runs the timed scan to its end and returns the notifications it left. */
    private List<Notification> timedScan() throws Exception {
        TimedScanJobService service = Robolectric.setupService(TimedScanJobService.class);
        // A true return means the job keeps working after returning, so completion is detected by
        // the polling below.
        assertTrue(service.onStartJob(null));
        // Polls up to 300 idles of 20 ms until a scan time is stored, then idles once more so a
        // notification posted after it is counted.
        for (int i = 0; i < 300 && CleanMasterSettings.getInstance(app).getLastScanTime() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(CleanMasterSettings.getInstance(app).getLastScanTime() > 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
