/*
 * Drives the deep-clean screen reached through its intent action against real files written to
 * external storage. It checks that each card's size matches the bytes written, that a group's
 * detail screen deletes only the ticked files after its confirm dialog, and that back during a
 * scan asks before closing. Setup writes the files before every test; tests then start the
 * activity with start, read cards with cards, open a group with open and answer dialogs with
 * button. Asynchronous work is reached through waitFor, which pumps the main looper and sleeps
 * until a condition holds. The static helpers are shared with the other cleaner test.
 */
package com.miui.optimizecenter.deepclean.appclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.deepclean.appclean.detail.GroupDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import format.FileSizeFormatter;

/** The Facebook cleaner from its action: cards, a group's detail, deleting in it. */
@RunWith(RobolectricTestRunner.class)
public class FacebookCleanerJobTest {

    @Before
    public void files() throws Exception {
        StartApp.host();
        // The three images add up to 330_000 bytes, the Images card's expected size; the GIF, the
        // video and the two cache files (40_000 + 60_000 = 100_000) fill the other three cards.
        file("Pictures/Messenger/a.jpg", 100_000);
        file("Pictures/Messenger/b.jpg", 110_000);
        file("Pictures/Messenger/c.jpg", 120_000);
        file("Pictures/Messenger/g.gif", 50_000);
        file("Movies/Messenger/v.mp4", 300_000);
        // Two cache folders under different package directories, both expected in the one Cache
        // group.
        file("Android/data/com.facebook.orca/cache/c1", 40_000);
        file("Android/data/com.facebook.katana/cache/c2", 60_000);
    }

    @Test
    public void groupDetailDeletesExactlyTheChosenFilesAndTheOtherGroupsKeepTheirSizes() throws Exception {
        ActivityController<? extends Activity> fb = start("miui.intent.action.GARBAGE_DEEPCLEAN_FACEBOOK");
        Map<String, View> cards = cards(fb.get());
        // Exactly four cards must show a non-zero size; the key set is the failure message, so a
        // missing or extra label shows up in the report.
        assertEquals(cards.keySet().toString(), 4, cards.size());
        assertEquals(size(330_000), sizeOf(cards.get("Images")));
        assertEquals(size(50_000), sizeOf(cards.get("GIFs")));
        assertEquals(size(300_000), sizeOf(cards.get("Videos")));
        assertEquals(size(100_000), sizeOf(cards.get("Cache")));

        GroupDetailActivity detail = open(fb.get(), cards.get("Images"));
        assertEquals("Images", detail.getTitle().toString());
        RecyclerView list = detail.findViewById(R.id.list_view);
        List<CheckBox> boxes = boxes(list);
        assertTrue(list.isShown());
        // Three check boxes, one per image file; the GIF in the same folder is counted in its own
        // group, not here.
        assertEquals(3, boxes.size());
        List<File> chosen = new ArrayList<>();
        // Records each path from the row's MediaFileModel tag before ticking it, so the test knows
        // exactly which files must go.
        for (CheckBox box : boxes.subList(0, 2)) {
            chosen.add(new File(((MediaFileModel) box.getTag()).getPath()));
            box.performClick();
        }
        ShadowLooper.idleMainLooper();
        TextView clean = detail.findViewById(R.id.clean_btn);
        // Of the possible pairs only 100_000 + 110_000 gives 210_000, so the list must show the
        // 120_000 file last.
        assertTrue(clean.getText().toString(), clean.getText().toString().contains(size(210_000)));

        // "Cancel" keeps the files, "Delete" deletes the chosen ones and no other.
        clean.performClick();
        button(DialogInterface.BUTTON_NEGATIVE, "Cancel").performClick();
        ShadowLooper.idleMainLooper();
        // Cancel must leave both ticked files on disk.
        assertTrue(chosen.get(0).exists() && chosen.get(1).exists());
        clean.performClick();
        button(DialogInterface.BUTTON_POSITIVE, "Delete").performClick();
        // Deletion finishes asynchronously, so the test polls until both files are gone and then
        // until the list shrinks to the single remaining row.
        waitFor(() -> !chosen.get(0).exists() && !chosen.get(1).exists());
        waitFor(() -> boxes(list).size() == 1);
        File kept = new File(((MediaFileModel) boxes(list).get(0).getTag()).getPath());
        // The remaining row points at a file that still exists and was not among the chosen ones.
        assertTrue(kept.exists() && !chosen.contains(kept));

        detail.finish();
        // Pausing and resuming the cleaner screen makes it report fresh sizes; Images must now
        // equal the kept file's 120_000 bytes while the other three groups are unchanged.
        fb.pause().resume();
        ShadowLooper.idleMainLooper();
        cards = cards(fb.get());
        assertEquals(size(kept.length()), sizeOf(cards.get("Images")));
        assertEquals(size(50_000), sizeOf(cards.get("GIFs")));
        assertEquals(size(300_000), sizeOf(cards.get("Videos")));
        assertEquals(size(100_000), sizeOf(cards.get("Cache")));

        // Both cache folders' files are in the cache group.
        assertEquals(2, boxes(open(fb.get(), cards.get("Cache")).findViewById(R.id.list_view)).size());
    }

    @Test
    public void backDuringTheScanAsksAndStopCancelsAndCloses() throws Exception {
        // Built with create only, without the rest of setup, so back is pressed while the scan is
        // still on screen.
        Intent intent = new Intent("miui.intent.action.GARBAGE_DEEPCLEAN_FACEBOOK")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity fb = Robolectric.buildActivity(activityOf(intent), intent).create().get();
        fb.onBackPressed();
        // Back only opens a confirm dialog; the activity finishes only after Stop is chosen.
        assertFalse(fb.isFinishing());
        button(DialogInterface.BUTTON_POSITIVE, "Stop").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fb.isFinishing());
    }

    /**
     * Resolves the action to its activity class, then creates, starts, resumes and shows it; also
     * used by the other cleaner test.
     */
    static ActivityController<? extends Activity> start(String action) throws Exception {
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(activityOf(intent), intent).setup().visible();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityOf(Intent intent) throws Exception {
        // resolveActivity returns null when no activity handles the intent, so an unknown action
        // fails here with a NullPointerException.
        return (Class<? extends Activity>) Class.forName(RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    /** The cards by their labels, once every card shows a size. */
    private Map<String, View> cards(Activity fb) throws Exception {
        RecyclerView grid = fb.findViewById(R.id.fb_list);
        Map<String, View> cards = new HashMap<>();
        // The map is rebuilt on every poll because the grid's children change while the scan fills
        // it; a card still showing size(0) is left out, so a group that really held zero bytes
        // would make this wait time out.
        waitFor(() -> {
            cards.clear();
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView title = grid.getChildAt(i).findViewById(R.id.fb_card_title);
                if (title != null && !sizeOf(grid.getChildAt(i)).equals(size(0))) {
                    cards.put(title.getText().toString(), grid.getChildAt(i));
                }
            }
            return cards.size() == 4;
        });
        return cards;
    }

    /**
     * Robolectric does not launch started activities, so the intent the card click started is
     * taken from the shadow and the detail activity is built from it by hand, then the test waits
     * for its first file row.
     */
    private static GroupDetailActivity open(Activity fb, View card) throws Exception {
        card.performClick();
        Intent next = shadowOf(fb).getNextStartedActivity();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, next)
                .setup().visible().get();
        RecyclerView list = detail.findViewById(R.id.list_view);
        waitFor(() -> !boxes(list).isEmpty());
        return detail;
    }

    /**
     * Depth-first walk that keeps only CheckBoxes tagged with a MediaFileModel, so boxes outside
     * file rows are ignored; the loop condition also ends the walk at non-group views.
     */
    private static List<CheckBox> boxes(View view) {
        List<CheckBox> found = new ArrayList<>();
        if (view instanceof CheckBox && view.getTag() instanceof MediaFileModel) {
            found.add((CheckBox) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(boxes(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /**
     * Checks the button's label before returning it, so a test fails on an unexpected dialog
     * instead of clicking the wrong button.
     */
    static View button(int which, String label) {
        ShadowLooper.idleMainLooper(); // the dialog's show listener binds its confirm button
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(label, dialog.getButton(which).getText().toString());
        return dialog.getButton(which);
    }

    private static String sizeOf(View card) {
        return ((TextView) card.findViewById(R.id.fb_card_size)).getText().toString();
    }

    private static String size(long bytes) {
        // Uses the app's own formatter so expected strings match the screen text exactly.
        return FileSizeFormatter.format(RuntimeEnvironment.getApplication(), bytes);
    }

    /**
     * Polls at most 1000 rounds of idling the main looper and sleeping 20 ms, about 20 seconds,
     * then asserts once more so a timeout fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes size zero bytes at the path under external storage, creating parent folders; an
     * existing file is overwritten.
     */
    static void file(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }
}
