/*
 * Checks the one-tap memory clean: launching it through its shortcut action and the result it
 * shows after its animation, the pinned shortcuts a cleaner service command creates, and that the
 * clean task ends even when the memory service never answers. Memory figures are faked through the
 * shadowed ActivityManager, with freeMemory setting available megabytes against a 6 GB total. The
 * class config fixes the screen size, so the checks of what lies on screen are repeatable.
 */
package com.miui.optimizecenter.onekeyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.view.View;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.service.CleanerService;
import com.miui.optimizecenter.timed.RamChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The one-tap memory clean from its shortcut, and the shortcuts INIT_CLEANER makes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OneTapCleanJobTest {

    @Test
    public void shortcutIntentCleansAndShowsTheFreedSizeInMbOverTheRocket() {
        StartApp.host();
        Context app = RuntimeEnvironment.getApplication();
        // 1500 MB available before the clean and 1800 MB after it, so the expected freed amount is
        // 1800 − 1500 = 300 MB.
        freeMemory(app, 1500);
        Intent shortcut = new Intent("com.miui.optimizecenter.onekeyclean.MemoryCleanActivity")
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(app.getPackageName());
        // Resolving first proves that the shortcut action with the default category maps to this
        // activity.
        String target = app.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name;
        assertEquals(MemoryCleanActivity.class.getName(), target);
        MemoryCleanActivity activity = Robolectric.buildActivity(MemoryCleanActivity.class, shortcut)
                .setup().visible().get();
        freeMemory(app, 1800);
        // The display's part: a frame every 16 ms, which runs the rocket until its shake ends.
        View window = activity.getWindow().getDecorView();
        Canvas display = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888));
        // At most 500 frames of 16 ms, about 8 seconds of looper time, until the button appears;
        // the extra second afterwards lets any remaining animation finish.
        for (int i = 0; i < 500 && activity.findViewById(R.id.btn_housekeeper_go) == null; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(display);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TextView freed = activity.findViewById(R.id.cleaned_size);
        TextView available = activity.findViewById(R.id.available_size);
        assertEquals("300 MB freed", freed.getText().toString());
        assertEquals("1800 MB available", available.getText().toString());
        View go = activity.findViewById(R.id.btn_housekeeper_go);
        // getGlobalVisibleRect returns true only when part of the view lies inside the window.
        assertTrue("freed size on screen", freed.getGlobalVisibleRect(new Rect()));
        assertTrue("clean storage card on screen", go.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void initCleanerPinsBothShortcutsWithTheirLabels() {
        StartApp.host();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Creates the service and delivers the INIT_CLEANER command with flags 0 and start id 1.
        Robolectric.buildService(CleanerService.class,
                new Intent("com.miui.cleaner.INIT_CLEANER")).create().startCommand(0, 1);

        // Pinned shortcuts are keyed by id; the ids here have the form of resource names.
        Map<String, ShortcutInfo> pinned = pinned(app);
        ShortcutInfo memory = pinned.get("com.miui.cleaner:string/memory_clean_icon_text");
        ShortcutInfo whatsapp = pinned.get("com.miui.cleaner:string/global_wa_clean_icon_text");
        assertEquals(app.getString(R.string.memory_clean_icon_text), memory.getShortLabel());
        assertEquals(app.getString(R.string.global_wa_clean_icon_text), whatsapp.getShortLabel());
        // The icon's resource id is mapped back to its entry name to check which drawable was
        // used.
        assertEquals("global_wa_clean_icon",
                app.getResources().getResourceEntryName(whatsapp.getIcon().getResId()));

        // The timed job's RAM check draws its usage ring into the pinned one-tap shortcut.
        new RamChecker.RamCheckTask(app).run();
        memory = pinned(app).get("com.miui.cleaner:string/memory_clean_icon_text");
        // After the RAM check the pinned icon must be a bitmap rather than a resource icon.
        assertEquals(Icon.TYPE_BITMAP, memory.getIcon().getType());
    }

    @Test
    public void memoryCleanGoesOnWhenTheMemoryServiceNeverAnswers() throws Exception {
        StartApp.host();
        // The bind is accepted, but its connection waits on the main looper, which this test holds.
        Thread clean = new Thread(new MemoryCleanUtil(RuntimeEnvironment.getApplication()).new ProcessCleanTask());
        // A daemon thread cannot keep the test JVM alive if it hangs; join waits at most 10
        // seconds before the assertion.
        clean.setDaemon(true);
        clean.start();
        clean.join(10_000);
        assertFalse("the clean still waits for the memory service", clean.isAlive());
    }

    private static Map<String, ShortcutInfo> pinned(Context app) {
        Map<String, ShortcutInfo> pinned = new HashMap<>();
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            pinned.put(info.getId(), info);
        }
        return pinned;
    }

    private static void freeMemory(Context app, long mb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // mb << 20 turns megabytes into bytes, for example 1500 << 20 = 1_572_864_000; the total
        // is 6 << 30 bytes, 6 GB.
        info.availMem = mb << 20;
        info.totalMem = 6L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }
}
