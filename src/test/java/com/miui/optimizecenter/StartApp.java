/*
 * Plays the device host for Robolectric tests: host() gives the app a uid-to-package mapping,
 * shared storage with free space, its own running process, granted storage permissions and fresh
 * singletons, and the other tests call it first. The start test uses it to launch whatever
 * activity the manifest names as launcher, waits for the scan to finish and saves a PNG of the
 * screen through snap().
 */
package com.miui.optimizecenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Process;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The start: plays the host's part and no more. It starts the manifest's launcher Activity with
 * native graphics and writes target/screenshots/main.png. Run alone: ./build.sh -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        host();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager, rather than naming MainActivity, checks the
        // manifest's launcher entry itself.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertTrue("the manifest names a launcher", !launchers.isEmpty());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        // setup() runs create, start and resume; visible() attaches the window so the views get
        // laid out.
        Activity activity = Robolectric.buildActivity(cls, main).setup().visible().get();
        // The scan runs on background threads and reports on the main looper.
        View clean = activity.findViewById(R.id.main_clean_button);
        // Up to 300 rounds of 50 ms, about 15 seconds; the screenshot is taken even if the button
        // never shows.
        for (int i = 0; i < 300 && (clean == null || clean.getVisibility() != View.VISIBLE); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            clean = activity.findViewById(R.id.main_clean_button);
        }
        // One more idle so work posted by the last scan report is drawn.
        ShadowLooper.idleMainLooper();
        snap(activity, "main.png");
    }

    /**
     * The host's part, as a device has it: the app's uid maps to its package, there is shared
     * storage with room on it, the app's own process runs, and the person has granted storage
     * access.
     */
    public static void host() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Lets lookups of the app's own uid return its package name.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // Places shared storage in a folder named sdcard under the app's cache directory.
        ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "sdcard").getPath());
        // Each volume gets 1,048,576 blocks (1 << 20) with 524,288 (1 << 19) free and available,
        // so both report half their space free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Lists only the app's own process, under its package name, as running.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(),
                        new String[] {app.getPackageName()})));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Singletons an earlier test made hold that test's preferences or application: each test
        // starts from its own, made at once, before work left running from an earlier test can
        // make them.
        for (Class<?> c : new Class<?>[] {settings.CleanMasterSettings.class, utils.WhiteListManager.class,
                app.recorder.DeletedModelRecorder.class,
                com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager.class}) {
            try {
                // Each class must have a static sInstance field and a static getInstance(Context);
                // a missing one fails the test through the AssertionError below.
                Field instance = c.getDeclaredField("sInstance");
                instance.setAccessible(true);
                // Clearing the field first makes getInstance build a new instance on this test's
                // application.
                instance.set(null, null);
                c.getMethod("getInstance", android.content.Context.class).invoke(null, app);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void snap(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        // A decor that was never laid out falls back to 720 × 1280 pixels, which is the configured
        // 360 × 640 dp at xhdpi's density of 2.
        if (w == 0 || h == 0) {
            w = 720;
            h = 1280;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The white fill gives transparent parts of the window a white background in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The path is relative to the working directory; mkdirs creates target/screenshots when it
        // is absent.
        File out = new File("target/screenshots", file);
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // compress returns false when encoding fails, which fails the test.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " " + w + "x" + h);
    }
}
