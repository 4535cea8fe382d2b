/*
 * Checks the rules beneath the main screen's job. It covers how the scan listener turns raw scan
 * callbacks into per-type reports, and how unchecking a category changes the clean button and what
 * gets deleted. It also covers how stopping a scan asks before cancelling, and how a scan manager
 * task ends when cancelled or when nothing serves its range. Recorder turns each report into a
 * string so tests compare whole call sequences, and waitFor polls until the first report arrives,
 * then idles once more.
 */
package app.clean;

import static app.clean.ScanAndCleanJobTest.file;
import static app.clean.ScanAndCleanJobTest.waitVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.CleanAdapter;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import format.FileSizeFormatter;
import model.CategoryModel;

/** The rules the main screen's job rests on. */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
    private Context app;

    @Before
    public void host() {
        StartApp.host();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void scanTypesMapToJunkTypesAndCacheFinishesAfterItsThreeTypes() {
        Recorder listener = new Recorder();
        // Raw callbacks go into the listener's inherited methods, and the asserted list shows
        // which become reports. The 4096 item call records nothing, and only two of the four type
        // finishes record a done, with cache last.
        listener.onTargetScan(2, "p", null);
        listener.onTargetScan(1024, "p", null);
        listener.onTargetScanFileSize(64, "p", 1, 0, false);
        listener.onTargetScanFileSize(16, "p", 1, 0, false);
        listener.onTargetScan(4096, "p", null);
        listener.onTypeScanFinished(1);
        listener.onTypeScanFinished(4);
        listener.onTypeScanFinished(8);
        listener.onTypeScanFinished(1024);
        assertEquals(List.of("item RESIDUAL", "item CACHE", "size RESIDUAL", "size APK", "done AD",
                "done CACHE"), listener.calls);
    }

    @Test
    public void uncheckingAGroupTakesItsSizeOffTheCleanButtonAndKeepsItsFiles() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        File apk = file(new File(ext, "Download/old.apk"), 300_000);
        File leftover = file(new File(ext, "Android/data/com.example.gone/files/r.bin"), 200_000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        TextView clean = (TextView) waitVisible(activity, R.id.main_clean_button);
        // 500,000 is the two planted files, 300,000 + 200,000, both counted before anything is
        // unchecked.
        assertTrue(clean.getText().toString(),
                clean.getText().toString().contains(FileSizeFormatter.formatFileSize(app, 500_000)));

        RecyclerView list = activity.findViewById(R.id.main_list);
        CleanAdapter adapter = (CleanAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CategoryModel && ((CategoryModel) item).getType() == JunkType.APK) {
                // The holder is found by adapter position, which needs the row laid out; the
                // activity was made visible for that.
                list.findViewHolderForAdapterPosition(i).itemView
                        .findViewById(R.id.clean_item_check).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // Only the 200,000-byte leftover remains counted once the apk group is unchecked.
        assertTrue(clean.getText().toString(),
                clean.getText().toString().contains(FileSizeFormatter.formatFileSize(app, 200_000)));

        clean.performClick();
        // Polls until the leftover is deleted; the unchecked apk must still exist afterwards.
        for (int i = 0; i < 200 && leftover.exists(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(leftover.exists());
        assertTrue(apk.exists());
    }

    @Test
    public void stopAsksThenCancelsTheScan() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        waitVisible(activity, R.id.main_clean_button);
        // A new scan, as the cleanup notification starts one; the looper has not run its reports yet.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanAndCleanFragment) {
                ((ScanAndCleanFragment) f).onNewIntent(
                        new Intent().putExtra(MainActivity.EXTRA_AUTO_START_SCAN, true));
            }
        }
        // The stop button is visible right after onNewIntent, before the looper runs, so the new
        // scan shows as running synchronously.
        View stop = activity.findViewById(R.id.main_stop_button);
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.main_stop_scan_continue),
                confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(activity.getString(R.string.main_stop_scan_confirm),
                confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming stops the scan: the clean button comes back and the stop button is no longer
        // visible.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitVisible(activity, R.id.main_clean_button);
        assertFalse(stop.getVisibility() == View.VISIBLE);

        Recorder listener = new Recorder();
        ScanManager manager = ScanManager.getInstance(app);
        // Cancelling right after starting must yield only the canceled report, with no finish
        // after it.
        int task = manager.startTask(new ScanRangeSet().addRange(16, ScanRangeSet.ScanRange.SCAN_RANGE_COMMON), listener);
        manager.cancelTask(task);
        waitFor(listener.calls);
        assertEquals(List.of("canceled"), listener.calls);
    }

    @Test
    public void aScanThatNoEngineServesStillEnds() throws Exception {
        Recorder listener = new Recorder();
        ScanManager.getInstance(app).startTask(
                new ScanRangeSet().addRange(4096, ScanRangeSet.ScanRange.SCAN_RANGE_COMMON), listener);
        waitFor(listener.calls);
        // A range no engine serves must still end with exactly one finish report.
        assertEquals(List.of("finished"), listener.calls);
    }

    /** Writes down what a scan reports, as the main screen's listener receives it. */
    static class Recorder extends JunkScanListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void reportItem(JunkType type, String pkg, BaseAppUselessModel model) {
            calls.add("item " + type);
        }

        @Override
        public void reportItemSize(JunkType type, String path, long size, boolean isSystem) {
            calls.add("size " + type);
        }

        @Override
        public void reportTypeFinished(JunkType type) {
            calls.add("done " + type);
        }

        @Override
        public void onScanCanceled() {
            calls.add("canceled");
        }

        @Override
        public void onScanFinished() {
            calls.add("finished");
        }
    }

    private static void waitFor(List<String> calls) throws InterruptedException {
        // Waits up to 200 idles of 20 ms for the first report, then idles once more. That way a
        // report posted after it, such as a finish following a cancel, also lands before the list
        // is compared.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
