/*
 * Exercises the chat-media cleaner reached by its action, its reminder-size setting and its
 * scheduled scan job, reusing the first cleaner test's helpers. Setup makes the package
 * com.whatsapp appear installed through the shadow package manager and writes an image, a video
 * and a cache file. One test waits for the scan's view model and the shared store to reach the
 * written sizes, stops the scan and checks the result list. The other grows the cache to
 * 400_000_000 bytes, then checks which reminder choices make the timed job post a notification and
 * whether the job stays scheduled.
 */
package com.miui.optimizecenter.deepclean.appclean;

import static com.miui.optimizecenter.deepclean.appclean.FacebookCleanerJobTest.button;
import static com.miui.optimizecenter.deepclean.appclean.FacebookCleanerJobTest.file;
import static com.miui.optimizecenter.deepclean.appclean.FacebookCleanerJobTest.start;
import static com.miui.optimizecenter.deepclean.appclean.FacebookCleanerJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModelProvider;

import app.clean.cache.CleanItemStore;
import app.clean.cache.StorageRegistry;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WaResultFragment;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsAppViewModel;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappSetting;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappSettingsActivity;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.WaResultAdapter;
import com.miui.optimizecenter.timed.WaTimedScanJobService;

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

/** The WhatsApp cleaner from its action, its reminder settings and its timed scan. */
@RunWith(RobolectricTestRunner.class)
public class WhatsappCleanerJobTest {
    /**
     * Application context, assigned in setup before every test.
     */
    private Context app;

    @Before
    public void files() throws Exception {
        StartApp.host();
        app = RuntimeEnvironment.getApplication();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // A bare PackageInfo with only the package name is enough for the package to count as
        // installed in the shadow package manager.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        file("WhatsApp/Media/WhatsApp Images/i.jpg", 100_000);
        file("WhatsApp/Media/WhatsApp Video/v.mp4", 200_000);
        file("Android/data/com.whatsapp/cache/c.bin", 30_000);
    }

    @Test
    public void stopAfterTheScanEndedOpensTheResultWhoseCacheRowHasItsButton() throws Exception {
        FragmentActivity wa = (FragmentActivity) start("miui.intent.action.GARBAGE_DEEPCLEAN_WHATSAPP").get();
        WhatsAppViewModel model = new ViewModelProvider(wa).get(WhatsAppViewModel.class);
        // The shared store is read straight from the registry so the wait can check group sizes
        // without going through the UI.
        CleanItemStore found = StorageRegistry.getSharedInstance().getStorage(4002);
        // The wait ends only when the cache size and both store groups equal the bytes written in
        // setup: 30_000, 100_000 and 200_000.
        waitFor(() -> model.getMainProcessor().getCacheSize() == 30_000
                && found.sizeOfGroup(3001) == 100_000 && found.sizeOfGroup(3003) == 200_000);
        for (int i = 0; i < 25; i++) { // then the scan screen hears that the scan has ended
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        wa.findViewById(R.id.wa_scan_stop_button).performClick();
        button(DialogInterface.BUTTON_POSITIVE, "Stop").performClick();
        ShadowLooper.idleMainLooper();
        // After Stop, the first fragment in the manager must be the result fragment.
        assertTrue(wa.getSupportFragmentManager().getFragments().get(0) instanceof WaResultFragment);

        RecyclerView result = wa.findViewById(R.id.recyclerview_result);
        waitFor(() -> result.getChildCount() > 0);
        TextView clear = null;
        // Keeps the button of the last bound finish row; if none is bound, clear stays null and
        // the label check below throws a NullPointerException.
        for (int i = 0; i < result.getChildCount(); i++) {
            RecyclerView.ViewHolder row = result.getChildViewHolder(result.getChildAt(i));
            if (row instanceof WaResultAdapter.FinishViewHolder) {
                clear = ((WaResultAdapter.FinishViewHolder) row).btn;
            }
        }
        assertEquals(app.getString(R.string.garbage_clean_now), clear.getText().toString());
    }

    @Test
    public void aReminderSizeSchedulesTheTimedScanWhichNotifiesAboveItOnly() throws Exception {
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.whatsapp/cache/big.bin");
        // setLength gives a 400_000_000-byte file without writing its contents, enough to fall
        // between the two reminder choices tested below.
        try (RandomAccessFile junk = new RandomAccessFile(cache, "rw")) {
            junk.setLength(400_000_000L);
        }
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        pickReminderSize(1); // 300MB
        // Choosing a non-zero size leaves job 100005 pending; choosing off below removes it.
        assertNotNull(jobs.getPendingJob(100005));
        assertEquals(1, timedScanNotifications());
        pickReminderSize(2); // 500MB
        // With the higher threshold the same cache produces no notification.
        assertEquals(0, timedScanNotifications());
        pickReminderSize(0); // off
        assertNull(jobs.getPendingJob(100005));
    }

    /**
     * Opens a fresh settings screen each time, clicks the reminder preference, picks the item at
     * which in its dialog and checks the row's summary now shows that item before finishing.
     */
    private void pickReminderSize(int which) throws Exception {
        Activity settings = Robolectric.buildActivity(WhatsappSettingsActivity.class).setup().visible().get();
        View row = find(settings.getWindow().getDecorView(), app.getString(R.string.pref_large_file_remind_size_title));
        ((View) row.getParent().getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // With text null, find returns the dialog's first ListView.
        ListView sizes = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
        // The view is passed as null; position and id are both which.
        sizes.performItemClick(null, which, which);
        ShadowLooper.idleMainLooper();
        TextView summary = (TextView) ((ViewGroup) row.getParent()).findViewById(android.R.id.summary);
        assertEquals(sizes.getAdapter().getItem(which), summary.getText().toString());
        settings.finish();
    }

    /** Runs the timed scan as the job scheduler would and counts the notifications it posts. */
    private int timedScanNotifications() throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notifications are cleared first so the count covers only this run.
        manager.cancelAll();
        // The stored last auto-scan time is reset to 0 before every run, so each call starts from
        // the same state.
        WhatsappSetting.getInstance(app).editor().setLastAutoScanTime(0).commit();
        WaTimedScanJobService job = Robolectric.setupService(WaTimedScanJobService.class);
        // A true return means the job keeps working after onStartJob; the test then waits until
        // the shadow reports that jobFinished was called.
        assertTrue(job.onStartJob(null));
        waitFor(() -> shadowOf(job).getIsJobFinished());
        return shadowOf(manager).getAllNotifications().size();
    }

    /** The text view showing text, or with text null the first list view. */
    private static View find(View view, String text) {
        // The search is depth-first and returns the first match, or null when nothing in the tree
        // matches.
        if (text == null ? view instanceof ListView
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
