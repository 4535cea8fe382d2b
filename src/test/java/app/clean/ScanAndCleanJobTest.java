/*
 * Exercises the main screen end to end on planted files and holds the polling helpers the other
 * clean tests import. Setup installs one package and writes three files: a cache file under that
 * installed package, an apk in Download, and a file under a package that is not installed. The
 * test reads each category's size from the main list's adapter and cleans. It then checks the
 * files are gone and looks for the summed size in the result page's text.
 */
package app.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import adapter.CleanAdapter;
import format.FileSizeFormatter;
import model.CategoryModel;

/** The main screen's job, from the start: scan, choose, clean, result. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndCleanJobTest {
    private Context app;
    private File cache, apk, leftover;

    @Before
    public void junk() throws Exception {
        StartApp.host();
        app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.cached";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        File ext = Environment.getExternalStorageDirectory();
        cache = file(new File(ext, "Android/data/com.example.cached/cache/c.bin"), 100_000);
        apk = file(new File(ext, "Download/old.apk"), 300_000);
        leftover = file(new File(ext, "Android/data/com.example.gone/files/r.bin"), 200_000);
    }

    @Test
    public void scanShowsTheJunkByTypeAndCleanDeletesItAndShowsTheSize() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        View cleanButton = waitVisible(activity, R.id.main_clean_button);

        Map<JunkType, Long> sizes = new HashMap<>();
        CleanAdapter adapter = (CleanAdapter) ((RecyclerView) activity.findViewById(R.id.main_list)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof CategoryModel) {
                CategoryModel group = (CategoryModel) adapter.getItem(i);
                sizes.put(group.getType(), group.getSize());
            }
        }
        // At-least checks leave room for other junk the scan finds. A category missing from the
        // map unboxes null and throws instead of failing the assertion.
        assertTrue(sizes.toString(), sizes.get(JunkType.CACHE) >= 100_000);
        assertTrue(sizes.toString(), sizes.get(JunkType.APK) >= 300_000);
        assertTrue(sizes.toString(), sizes.get(JunkType.RESIDUAL) >= 200_000);

        cleanButton.performClick();
        Fragment result = waitResult(activity);
        assertFalse(cache.exists());
        assertFalse(apk.exists());
        assertFalse(leftover.exists());
        // 600,000 is the three planted sizes summed, 100,000 + 300,000 + 200,000, formatted with
        // the app's formatter for comparison with the page's text.
        String shown = FileSizeFormatter.formatFileSize(app, 600_000);
        assertTrue("result page shows " + shown, texts(result.getView()).contains(shown));
    }

    static Fragment waitResult(MainActivity activity) throws InterruptedException {
        Fragment result = null;
        // Polls up to 200 times, idling the main looper and sleeping 20 ms for background work,
        // until the fragment tagged result_fragment exists and has a view. If it exists without a
        // view at the end, it is still returned.
        for (int i = 0; i < 200 && (result == null || result.getView() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            result = activity.getSupportFragmentManager().findFragmentByTag("result_fragment");
        }
        assertNotNull(result);
        return result;
    }

    static View waitVisible(MainActivity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        // Up to 400 tries of 25 ms, about ten seconds. The view is looked up again each time
        // because it may be inflated later, and a view still null at the end throws rather than
        // failing the assertion.
        for (int i = 0; i < 400 && (view == null || view.getVisibility() != View.VISIBLE); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            view = activity.findViewById(id);
        }
        assertEquals(View.VISIBLE, view.getVisibility());
        return view;
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Collects every TextView's text under the view depth-first, one per line, so a test can
        // search a page for a string.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static File file(File f, int size) throws Exception {
        // Creates missing parent directories and writes size zero bytes, replacing any file
        // already there.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }
}
