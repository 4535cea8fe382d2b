/*
 * Drives the app's screens as a person would to show that one white list serves the APK screen's
 * ignore choice, the main scan and the white-list screen, and that junk removed by a clean is not
 * remembered. Each test gets a fresh host through StartApp.host, creates junk files in shared
 * storage, launches MainActivity and reads category sizes from the main list's adapter. waitView
 * idles the looper and forces layout on each round so list rows exist before they are searched.
 */
package app.clean;

import static app.clean.ScanAndCleanJobTest.file;
import static app.clean.ScanAndCleanJobTest.waitResult;
import static app.clean.ScanAndCleanJobTest.waitVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.deepclean.apk.ApkListActivity;
import com.miui.optimizecenter.manager.models.ApkModel;
import com.miui.optimizecenter.whitelist.WhiteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Predicate;

import adapter.CleanAdapter;
import model.CategoryModel;

/** One white list for Ignore, the scans and the white-list screen; cleaned junk comes back. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListJobTest {
    private Context app;
    /**
     * Shared storage root where the tests create their junk files.
     */
    private File ext;

    @Before
    public void host() {
        // Gives each test a fresh host and fresh singletons, the white-list manager among them.
        StartApp.host();
        app = RuntimeEnvironment.getApplication();
        ext = Environment.getExternalStorageDirectory();
    }

    @Test
    public void apkIgnoredInDeepCleanIsSkippedListedAndFoundAgainOnceRemovedFromTheWhiteList() throws Exception {
        // This 300,000-byte file is the APK the test ignores and later expects the scan to find
        // again.
        File apk = file(new File(ext, "Download/keep.apk"), 300_000);
        ApkListActivity deep = Robolectric.buildActivity(ApkListActivity.class,
                new Intent("miui.intent.action.GARBAGE_APK_MANAGE")).setup().visible().get();
        // Rows carry their ApkModel as the view tag, so the row for this file is found by
        // comparing the model's path; clicking it opens the row's dialog.
        waitView(deep, v -> v.getTag() instanceof ApkModel
                && apk.getPath().equals(((ApkModel) v.getTag()).getPath())).performClick();
        // Picks the dialog's third item; the test treats it as the ignore choice because the next
        // scan reports no APK bytes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Runs the posted work so the white-list entry exists before the main screen scans.
        ShadowLooper.idleMainLooper();

        MainActivity main = launch();
        // An ignored file must not be counted; size() reads the category directly, so the APK
        // category has to be listed even at 0 bytes.
        assertEquals(0L, size(main, JunkType.APK));

        main.findViewById(R.id.iv_settings).performClick();
        // SettingsJobTest.settings gives the settings fragment for the intent the main screen
        // started.
        PreferenceFragmentCompat settings = SettingsJobTest.settings(shadowOf(main).getNextStartedActivity());
        settings.findPreference(app.getString(R.string.pref_white_list)).performClick();
        // Builds the white-list screen from the intent the preference started, as the system
        // would.
        WhiteListActivity whiteList = Robolectric.buildActivity(WhiteListActivity.class,
                shadowOf(settings.requireActivity()).getNextStartedActivity()).setup().visible().get();
        // The list shows the entry by its file name, so finding that text also proves the ignore
        // reached the white list.
        View row = waitView(whiteList, v -> v instanceof TextView && "keep.apk".equals(((TextView) v).getText().toString()));
        View remove = whiteList.findViewById(R.id.white_list_cleanup_button);
        remove.performClick();
        ShadowLooper.idleMainLooper();
        // With no box checked, removal is refused with a toast and the entry stays.
        assertEquals(app.getString(R.string.white_list_nothing_checked), ShadowToast.getTextOfLatestToast());

        ((View) row.getParent().getParent()).findViewById(R.id.white_list_checkbox).performClick();
        // Once the row's box is checked (it sits two parents above the name's text view), this tap
        // removes the entry and the list shows its empty view.
        remove.performClick();
        waitView(whiteList, v -> v.getId() == R.id.empty_view && v.getVisibility() == View.VISIBLE);

        // A fresh main screen scans again and counts the file once more, so the category holds at
        // least its 300,000 bytes.
        assertTrue(size(launch(), JunkType.APK) >= 300_000);
    }

    @Test
    public void cacheCleanedOnTheMainScreenIsFoundAgainWhenItComesBack() throws Exception {
        // Installs the package whose Android/data folder holds the cache file.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.cached";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        File cache = file(new File(ext, "Android/data/com.example.cached/cache/c.bin"), 100_000);

        MainActivity main = launch();
        main.findViewById(R.id.main_clean_button).performClick();
        // Waits for the clean to finish before the file is checked.
        waitResult(main);
        assertFalse(cache.exists());

        // Writes the file again after the clean; cleaning leaves no ignore rule behind, so the
        // next scan counts the new 100,000 bytes.
        file(cache, 100_000);
        assertTrue(size(launch(), JunkType.CACHE) >= 100_000);
    }

    /**
     * Starts the main screen and returns once its clean button is visible, which is taken as the
     * scan having reported.
     */
    private static MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        waitVisible(main, R.id.main_clean_button);
        return main;
    }

    /**
     * Requires the category to be listed, since category() returns null otherwise.
     */
    private static long size(MainActivity activity, JunkType type) {
        return category(activity, type).getSize();
    }

    /** The main list's category of this type, null when the scan has none. */
    static CategoryModel category(MainActivity activity, JunkType type) {
        // Walks the adapter's items in order and returns the first CategoryModel whose type
        // matches; other item kinds are skipped.
        CleanAdapter adapter = (CleanAdapter) ((RecyclerView) activity.findViewById(R.id.main_list)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof CategoryModel && ((CategoryModel) adapter.getItem(i)).getType() == type) {
                return (CategoryModel) adapter.getItem(i);
            }
        }
        return null;
    }

    /** Lays the screen out until a view matches, as a person waits for a list to fill. */
    private static View waitView(Activity activity, Predicate<View> match) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        View found = null;
        // Up to 300 rounds of 20 ms, about 6 seconds, before the assertion fails the test.
        for (int i = 0; i < 300 && found == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            // Measuring and laying out the decor at 720 × 1280 each round lets RecyclerView bind
            // its rows, which find() only sees once they are children.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            found = find(root, match);
        }
        assertNotNull(found);
        return found;
    }

    /**
     * Depth-first, a parent before its children, the first match wins; null when no view in the
     * tree matches.
     */
    static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
