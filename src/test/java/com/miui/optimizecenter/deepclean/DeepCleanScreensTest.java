/*
 * Opens each deep-clean screen by resolving its intent action, as the system would, on files
 * created in shared storage, and checks what the screens list, sort and delete. Each test gets a
 * fresh host and cleared scan caches; rows() waits for rows to be bound, shown() and key() read
 * each row's item from the view tags, check() taps boxes with real touch events, and clean()
 * confirms and waits for the files to go. A test content provider answers the large-file scan's
 * media query, and a proxy package service handles the uninstall. The tall screen keeps every row
 * attached, since shown() reads only the list's children.
 */
package com.miui.optimizecenter.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.deepclean.bean.DeepCleanItemBean;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import format.FileSizeFormatter;

/** The deep-clean screens, each from its intent action, on files made in shared storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DeepCleanScreensTest {
    /**
     * Shared storage root for the created files.
     */
    private File ext;

    @Before
    public void host() {
        StartApp.host();
        ext = Environment.getExternalStorageDirectory();
        // A fresh process: no installed-app list or scan results kept from an earlier test.
        AppCacheManager.Companion.setCurrent(null);
        UselessManager.getInstance(RuntimeEnvironment.getApplication()).reset();
    }

    /** The package service one test plays stays out of the later tests. */
    @After
    public void noPackageService() {
        // binderServices is a static map, so a service added by one test would stay for the whole
        // run unless its "package" entry is removed here.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowServiceManager.class, "binderServices").remove("package");
    }

    @Test
    public void apkScreenDeletesTheTwoApksCheckedByTheirBoxes() throws Exception {
        // Three APKs of different sizes; the two checked must be deleted and c kept.
        File a = file("Download/a.apk", 100_000), b = file("Download/b.apk", 200_000), c = file("Download/c.apk", 300_000);
        ActivityController<Activity> screen = open("miui.intent.action.GARBAGE_APK_MANAGE");
        // Waits for the three rows that carry the checkbox.
        RecyclerView list = rows(screen.get(), R.id.recyclerView, R.id.dialog_checkbox, 3);
        check(list, R.id.dialog_checkbox, a, b);
        clean(screen.get(), R.id.cleanup_button, a, b);
        assertTrue(c.exists());
    }

    @Test
    public void videoScreenDeletesTheTwoVideosCheckedByTheirBoxes() throws Exception {
        File a = file("Movies/a.mp4", 100_000), b = file("Movies/b.mp4", 200_000), c = file("Movies/c.mp4", 300_000);
        ActivityController<Activity> screen = open("miui.intent.action.GARBAGE_VIDEO_MANAGE");
        RecyclerView list = rows(screen.get(), R.id.recyclerview, R.id.media_select, 3);
        // Checks the smallest and largest videos, leaving the middle one.
        check(list, R.id.media_select, a, c);
        clean(screen.get(), R.id.cleanup, a, c);
        assertTrue(b.exists());
    }

    /** The host's media store, which the large-file scan asks for files of at least a size. */
    public static class MediaStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Keeps every digit of the selection clause as one number, so the clause must hold
            // exactly one; "x >= 1024" gives 1024.
            long min = Long.parseLong(where.replaceAll("\\D", ""));
            MatrixCursor rows = new MatrixCursor(columns);
            // Breadth-first walk of shared storage: folders are queued, files of at least the size
            // become rows.
            List<File> dirs = new ArrayList<>(List.of(Environment.getExternalStorageDirectory()));
            while (!dirs.isEmpty()) {
                // listFiles returns null for a folder it cannot list, which counts as empty.
                File[] children = dirs.remove(0).listFiles();
                for (File f : children == null ? new File[0] : children) {
                    if (f.isDirectory()) {
                        dirs.add(f);
                    } else if (f.length() >= min) {
                        // Each row holds only the path, so the query must ask for exactly one
                        // column, since MatrixCursor rejects a row of another length.
                        rows.addRow(new Object[] {f.getPath()});
                    }
                }
            }
            return rows;
        }

        /**
         * The other operations do nothing; the scan only queries.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void largeFileScreenKeepsItsSortAndDeletesTheTwoFilesCheckedByTheirBoxes() throws Exception {
        // Registers the provider under the authority "media".
        Robolectric.buildContentProvider(MediaStore.class).create("media");
        // 12 << 20, 15 << 20 and 13 << 20 are 12, 15 and 13 MiB.
        File a = file("Download/a.bin", 12 << 20), b = file("Download/b.bin", 15 << 20), c = file("Download/c.bin", 13 << 20);
        ActivityController<Activity> screen = open("miui.intent.action.GARBAGE_LARGE_FILE_MANAGE");
        RecyclerView list = rows(screen.get(), R.id.large_file_recycler_view, R.id.selected_ckb, 3);
        // The first order is by size, largest first: b (15 MiB), c (13), a (12).
        assertEquals(paths(b, c, a), shown(list, R.id.selected_ckb));
        screen = sortReopened(screen, R.id.sub_title_spinner, "LargeFilesActivity");
        list = rows(screen.get(), R.id.large_file_recycler_view, R.id.selected_ckb, 3);
        // Sort option 1 gives a, b, c, the order of the names rather than of the sizes.
        assertEquals(paths(a, b, c), shown(list, R.id.selected_ckb));
        check(list, R.id.selected_ckb, a, c);
        clean(screen.get(), R.id.clean_button, a, c);
        assertTrue(b.exists());
    }

    @Test
    public void appDataFromTheOverviewShowsItsTotalKeepsItsSortAndDeletesWhatItsBoxesCheck() throws Exception {
        install("com.example.alpha");
        install("com.example.beta");
        File cache = file("Android/data/com.example.beta/cache/c.bin", 200_000);
        File data = file("Android/data/com.example.beta/files/d.bin", 600_000);
        // Files under both apps' Android/data folders: beta holds 800,000 bytes, alpha 100,000.
        File alpha = file("Android/data/com.example.alpha/files/a.bin", 100_000);
        ActivityController<Activity> overview = open("miui.intent.action.GARBAGE_DEEPCLEAN");
        // The overview's adapter items are read directly to find the app-data row.
        List<?> rows = ((DeepCleanActivity) overview.get()).adapter.getItems();
        int row = -1;
        // Up to 400 rounds of 25 ms for an app-data row that has finished scanning.
        for (int i = 0; i < 400 && row < 0; i++) {
            idle(25);
            for (int j = 0; j < rows.size(); j++) {
                if (rows.get(j) instanceof DeepCleanItemBean && ((DeepCleanItemBean) rows.get(j)).getScanType() == DeepCleanType.APP_DATA
                        && !((DeepCleanItemBean) rows.get(j)).isScanning()) {
                    row = j;
                }
            }
        }
        // 200,000 + 600,000 + 100,000 bytes across both apps make the 900,000 total.
        assertEquals(900_000, ((DeepCleanItemBean) rows.get(row)).getSize());
        ((RecyclerView) overview.get().findViewById(R.id.deepclean_list)).findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = shadowOf(overview.get()).getNextStartedActivity();
        // Only the action of the started intent is reused; open() resolves it to its activity.
        ActivityController<Activity> screen = open(next.getAction());
        RecyclerView list = rows(screen.get(), R.id.list, R.id.checkbox, 2);
        // The app-data screen repeats the overview's total.
        assertEquals(900_000, ((BaseDeepCleanActivity) screen.get()).scanResult.getSize());
        screen = sortReopened(screen, R.id.sort_spinner, "AppDataActivity");
        list = rows(screen.get(), R.id.list, R.id.checkbox, 2);
        // App rows have no path, so key() falls back to the package name.
        assertEquals(List.of("com.example.alpha", "com.example.beta"), shown(list, R.id.checkbox));

        // Taps the list's second child, then lets the list settle before the boxes are searched.
        list.getChildAt(1).performClick();
        idle(50);
        // The alpha file's path contains its app's package, so check() finds the app row and taps
        // its box.
        check(list, R.id.checkbox, alpha);
        // The cache file is matched by its full path on the row that carries item_checkbox.
        check(list, R.id.item_checkbox, cache);
        clean(screen.get(), R.id.cleanup_button, alpha, cache);
        assertTrue(data.exists());
        TextView header = list.getChildAt(0).findViewById(R.id.size_text_view);
        // The header drops the cleaned bytes: 900,000 − 100,000 − 200,000 leaves 600,000.
        assertEquals(FileSizeFormatter.formatSize(screen.get(), 600_000), header.getText().toString());
    }

    @Test
    public void installedAppsUninstallsTheAppCheckedByItsBox() throws Exception {
        // The host's package service, as far as the uninstall reaches it: a deleted package is gone.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowServiceManager.addBinderService("package", IPackageManager.class, (IPackageManager) Proxy.newProxyInstance(
                IPackageManager.class.getClassLoader(), new Class<?>[] {IPackageManager.class}, (service, call, args) -> {
                    // Only deletePackageAsUser is handled: its first argument is the package and
                    // its third the observer, which is told of success once the package is
                    // removed; every other call returns null.
                    if (call.getName().equals("deletePackageAsUser")) {
                        shadowOf(pm).removePackage((String) args[0]);
                        ((IPackageDeleteObserver) args[2]).packageDeleted((String) args[0], PackageManager.DELETE_SUCCEEDED);
                    }
                    return null;
                }));
        install("com.example.alpha");
        install("com.example.beta");
        ActivityController<Activity> screen = open("miui.intent.action.GARBAGE_UNINSTALL_APPS");
        RecyclerView list = rows(screen.get(), R.id.installed_apps_list_view, R.id.checkbox, 2);
        check(list, R.id.checkbox, "com.example.beta");
        // With no files passed, clean() just runs its 20 rounds; the loop below waits for the beta
        // row to drop out.
        clean(screen.get(), R.id.clean_button);
        for (int i = 0; i < 200 && shown(list, R.id.checkbox).contains("com.example.beta"); i++) {
            idle(25);
        }
        // The app's own package is listed too, ahead of alpha.
        assertEquals(List.of(screen.get().getPackageName(), "com.example.alpha"), shown(list, R.id.checkbox));
        assertNotNull(pm.getPackageInfo("com.example.alpha", 0));
        assertThrows(PackageManager.NameNotFoundException.class, () -> pm.getPackageInfo("com.example.beta", 0));
    }

    private ActivityController<Activity> sortReopened(ActivityController<Activity> screen, int spinner, String prefs) throws Exception {
        ((Spinner) screen.get().findViewById(spinner)).setSelection(1);
        for (int i = 0; i < 200 && screen.get().getSharedPreferences(prefs, 0).getInt("sort_type", 0) != 1; i++) {
            idle(25);
        }
        String action = screen.getIntent().getAction();
        // The first screen goes through pause, stop and destroy, so the reopened screen can only
        // get its sort from the stored preference.
        screen.pause().stop().destroy();
        screen = open(action);
        idle(100);
        assertEquals(1, ((Spinner) screen.get().findViewById(spinner)).getSelectedItemPosition());
        return screen;
    }

    @SuppressWarnings("unchecked")
    static ActivityController<Activity> open(String action) throws Exception {
        Intent intent = new Intent(action);
        // The first activity resolved for the action is built; when none resolves, resolveActivity
        // gives null and this line throws.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Returns the controller so callers can drive the lifecycle later.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().visible();
    }

    /** Waits until the list shows at least n rows with the given box. */
    static RecyclerView rows(Activity activity, int listId, int boxId, int n) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // Up to 400 rounds of 25 ms, about 10 seconds; the assertion message lists what was shown.
        for (int i = 0; i < 400 && shown(list, boxId).size() < n; i++) {
            idle(25);
        }
        assertTrue("rows shown: " + shown(list, boxId), shown(list, boxId).size() >= n);
        return list;
    }

    /** What the rows with the given box show, top down: each item's path, or its app's package. */
    static List<String> shown(RecyclerView list, int boxId) {
        List<String> shown = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view are missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (key(list.getChildAt(i), boxId) != null) {
                shown.add(key(list.getChildAt(i), boxId));
            }
        }
        return shown;
    }

    /** The path (or package) of the item of a row with the box: the box's tag, else the row's. */
    static String key(View row, int boxId) {
        View box = row.findViewById(boxId);
        // A row without the box gives null; the box's tag wins over the row's.
        Object tag = box == null ? null : box.getTag() != null ? box.getTag() : row.getTag();
        if (!(tag instanceof BaseAppUselessModel)) {
            return null;
        }
        BaseAppUselessModel model = (BaseAppUselessModel) tag;
        // Items with a path give it, app items their package name.
        return model.getPath() != null ? model.getPath() : model.getPackageName();
    }

    static List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        return paths;
    }

    /** Taps the box of each row whose item is one of the files (or packages) or holds one. */
    static void check(RecyclerView list, int boxId, Object... files) throws Exception {
        for (Object f : files) {
            CompoundButton hit = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                String key = key(list.getChildAt(i), boxId);
                // Matches when the target's text contains the row's key, so a file matches its own
                // row by path and an app row by package, for example
                // ".../Android/data/com.example.alpha/files/a.bin" contains "com.example.alpha";
                // the last matching row wins.
                if (key != null && f.toString().contains(key)) {
                    hit = list.getChildAt(i).findViewById(boxId);
                }
            }
            assertNotNull("a row for " + f, hit);
            tap(hit);
            // The box must end up checked, not toggled off.
            assertTrue(hit.isChecked());
        }
    }

    /** A person's tap in the middle of the view, as the window delivers it. */
    static void tap(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a view at (0, 100) that is 40 × 40 is tapped at (20, 120).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up, 50 ms apart, go through the root view, so the view's own touch handling
        // runs as on a device.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(25);
    }

    /** Taps the clean button, confirms, and waits until the files are gone. */
    static void clean(Activity activity, int buttonId, File... gone) throws Exception {
        View button = activity.findViewById(buttonId);
        // The button has to be enabled before it is clicked.
        assertTrue(button.isEnabled());
        button.performClick();
        // Lets the confirm dialog show before its positive button is clicked.
        idle(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // && binds tighter than ||: the loop always runs 20 rounds (500 ms), then keeps going up
        // to 200 rounds in all while any file remains; with no files it runs exactly 20.
        for (int i = 0; i < 20 || i < 200 && Arrays.stream(gone).anyMatch(File::exists); i++) {
            idle(25);
        }
        for (File f : gone) {
            assertFalse(f + " deleted", f.exists());
        }
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void idle(long ms) throws InterruptedException {
        // Sleeps real time for background threads, then moves the main looper's clock by the same
        // span and runs what is due.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private File file(String path, int size) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // setLength sizes the file without writing its bytes, so even 15 << 20 is cheap to
            // make.
            out.setLength(size);
        }
        return f;
    }
}
