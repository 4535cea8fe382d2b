/*
 * Runs the real clean to the result page, then presses back and checks what follows. With the data
 * partition's stats shadowed as nearly full, a dialog appears whose buttons either start the deep
 * clean action or just close it. Without those stats, the activity finishes at once. All tests
 * share a setup that hosts the app and a helper that plants a file, cleans and waits for the
 * result fragment.
 */
package app.clean;

import static app.clean.ScanAndCleanJobTest.file;
import static app.clean.ScanAndCleanJobTest.waitResult;
import static app.clean.ScanAndCleanJobTest.waitVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** Back on the result page: a guide that matches is offered, else the app closes. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

    @Before
    public void host() {
        StartApp.host();
    }

    @Test
    public void backWithLittleFreeSpaceOffersDeepClean() throws Exception {
        // Registers 1000 free and available blocks out of 2^20, about 0.1 percent free, before the
        // activity is built, so the back handler sees them.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1000, 1000);
        MainActivity activity = cleanedToResultPage();
        activity.onBackPressed();
        // The dialog is read only after idling, once the back press's posted work has run.
        ShadowLooper.idleMainLooper();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        assertEquals(activity.getString(R.string.garbage_clean_now),
                guide.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button is expected to start an intent with the deep clean action; no
        // component is checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("miui.intent.action.GARBAGE_DEEPCLEAN", started.getAction());
    }

    @Test
    public void theGuidesOtherButtonOpensNothing() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1000, 1000);
        MainActivity activity = cleanedToResultPage();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.cancel),
                guide.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        guide.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(guide.isShowing());
        // The negative button only dismisses: the dialog is gone and no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backWithRoomToSpareCloses() throws Exception {
        MainActivity activity = cleanedToResultPage();
        activity.onBackPressed();
        // No stats are registered here, and finishing is checked without idling, so back must
        // finish synchronously.
        assertTrue(activity.isFinishing());
    }

    private static MainActivity cleanedToResultPage() throws Exception {
        file(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), 300_000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        waitVisible(activity, R.id.main_clean_button).performClick();
        waitResult(activity);
        // Guards that the activity was not already finishing, so the back tests measure the back
        // press alone.
        assertFalse(activity.isFinishing());
        return activity;
    }
}
