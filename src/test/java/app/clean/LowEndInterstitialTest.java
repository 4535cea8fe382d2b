/*
 * Drives the clean through the real main activity on a shadowed device that reports low RAM, and
 * checks which fragment holds the result tag afterwards. Both tests share one helper that plants a
 * file, starts the clean and polls until the progress fragment sits under the result tag. Each
 * test then lets the main looper's clock advance three seconds for the page to change; the second
 * test does this while the activity is stopped.
 */
package app.clean;

import static app.clean.ScanAndCleanJobTest.file;
import static app.clean.ScanAndCleanJobTest.waitVisible;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.xiaomi.miglobaladsdk.interstitialad.GlobalIntersManagerHolder;
import com.xiaomi.miglobaladsdk.interstitialad.IntersState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * On a low-end device the clean shows its progress page, whose interstitial was loaded
 * by the clean flow; the load ends in no fill and the result page follows. The device's low-RAM
 * flag is read once per sandbox, so this class names a package to get a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "hardware")
public class LowEndInterstitialTest {

    @Test
    public void cleanLoadsTheInterstitialAndEndsOnTheResultPage() throws Exception {
        StartApp.host();
        // The override comes before any activity is built, so the low-RAM value is in place when
        // the clean reads it.
        ShadowSystemProperties.override("ro.config.low_ram", "true");
        List<Object> states = new ArrayList<>();
        // The observer is registered before the clean starts, so every state the load passes
        // through is collected. The list's text becomes the failure message.
        GlobalIntersManagerHolder.INSTANCE.addObserver((o, state) -> states.add(state), "1.368.17.2");
        MainActivity activity = cleanToTheProgressPage().get();
        assertTrue(states.toString(), states.contains(IntersState.FAIL));

        // Advancing the looper clock three seconds lets work posted with up to that delay run.
        // After that, the result page is expected under the same tag the progress page used.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.RESULT_FRAGMENT_TAG);
        assertTrue(String.valueOf(page), page instanceof ResultFragment);
        assertNotNull(page.getView());
    }

    @Test
    public void leavingDuringTheProgressPageThenComingBackShowsTheResult() throws Exception {
        StartApp.host();
        ShadowSystemProperties.override("ro.config.low_ram", "true");
        ActivityController<MainActivity> controller = cleanToTheProgressPage();
        MainActivity activity = controller.get();

        // The same three seconds now pass while the activity is stopped. On coming back, a single
        // idle must be enough for the result page to be there.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.RESULT_FRAGMENT_TAG);
        assertTrue(String.valueOf(page), page instanceof ResultFragment);
    }

    /** A file to clean, the main screen from the launcher, and its clean, up to the progress page. */
    private static ActivityController<MainActivity> cleanToTheProgressPage() throws Exception {
        file(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), 300_000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible();
        MainActivity activity = controller.get();
        waitVisible(activity, R.id.main_clean_button).performClick();
        Fragment page = null;
        // Polls up to 200 times, about four seconds of sleeps, running the main looper each time
        // so the clean's posted work proceeds. The progress page is expected under the result tag
        // itself.
        for (int i = 0; i < 200 && !(page instanceof CleanProgressFragment); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            page = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.RESULT_FRAGMENT_TAG);
        }
        assertTrue(String.valueOf(page), page instanceof CleanProgressFragment);
        return controller;
    }
}
