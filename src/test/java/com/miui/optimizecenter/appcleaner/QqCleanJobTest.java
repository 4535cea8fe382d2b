/*
 * Tests the per-app cleaner started by an intent action: with the app's package installed and
 * files in its Android/data tree, the scan shows an image card whose size counts only the image,
 * and the detail screen it opens deletes the file whose box is checked, after a confirm dialog. A
 * second test checks that the detail's sort choice is stored in the activity's preferences and
 * restored when the same intent opens it again. Both wait by polling the main looper with short
 * sleeps, since scan and delete run off the main thread.
 */
package com.miui.optimizecenter.appcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.appcleaner.deepclean.GroupCleanActivity;
import com.miui.optimizecenter.appcleaner.deepclean.GroupCleanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import format.FileSizeFormatter;

/** The QQ cleaner, from its action, scans QQ's folders; the file-type
 * detail it opens cleans the chosen files. */
@RunWith(RobolectricTestRunner.class)
public class QqCleanJobTest {

    @Test
    public void qqActionScansTheQqTreeAndItsImageDetailCleansTheChosenImage() throws Exception {
        StartApp.host();
        File root = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mobileqq");
        // The 400,000-byte cache file must not count as an image, and must survive the clean.
        File cache = file(new File(root, "cache/img.cache"), 400_000);
        File chat = file(new File(root, "files/chat/photo.jpg"), 100_000);

        AppCleanerActivity activity = qqCleanerScanned();
        View images = activity.findViewById(R.id.feed_group_type_1);
        TextView imagesSize = activity.findViewById(R.id.feed_group_size_1);
        // The image card shows only the 100,000-byte photo, formatted the way the app formats
        // sizes.
        assertEquals(FileSizeFormatter.formatFileSize(activity, 100_000), imagesSize.getText().toString());

        images.performClick();
        // The card click starts the detail activity; the test builds it from that intent, as the
        // system would.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        GroupCleanActivity group = Robolectric.buildActivity(GroupCleanActivity.class, detail)
                .setup().visible().get();
        assertEquals("Images", group.getTitle().toString());
        View check = find(group.getWindow().getDecorView(), CheckBox.class);
        // Up to 200 rounds of 25 ms, about 5 seconds, until a shown checkbox appears; find() skips
        // hidden ones.
        for (int i = 0; i < 200 && (check == null || !check.isShown()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            check = find(group.getWindow().getDecorView(), CheckBox.class);
        }
        check.performClick();
        group.findViewById(R.id.clean_button).performClick();
        // Lets the confirm dialog appear before its positive button is pressed.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs off the main thread, so the test polls for up to 5 seconds.
        for (int i = 0; i < 200 && chat.exists(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertFalse("the chosen QQ image is cleaned", chat.exists());
        assertTrue("the cache is kept", cache.exists());
    }

    @Test
    public void theSizeSortChosenInTheDetailIsTheSortItOpensWithNextTime() throws Exception {
        StartApp.host();
        file(new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mobileqq/files/chat/photo.jpg"), 100_000);
        AppCleanerActivity activity = qqCleanerScanned();
        activity.findViewById(R.id.feed_group_type_1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        GroupCleanActivity group = Robolectric.buildActivity(GroupCleanActivity.class, detail)
                .setup().visible().get();
        ((Spinner) group.findViewById(R.id.sort_spinner)).setSelection(GroupCleanFragment.SORT_TYPE_SIZE);
        // Polls the activity's own preferences (getPreferences, private mode) until some stored
        // value equals the size sort, so the key name is not assumed.
        for (int i = 0; i < 200 && !group.getPreferences(0).getAll().containsValue(GroupCleanFragment.SORT_TYPE_SIZE); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        group.finish();

        // The second activity is built from the same intent after the first finished, so only the
        // stored preference can carry the choice over.
        group = Robolectric.buildActivity(GroupCleanActivity.class, detail).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(GroupCleanFragment.SORT_TYPE_SIZE,
                ((Spinner) group.findViewById(R.id.sort_spinner)).getSelectedItemPosition());
    }

    /** QQ installed, its cleaner started from its action, and the scan's image card shown. */
    private static AppCleanerActivity qqCleanerScanned() throws Exception {
        // Installs the package so the cleaner treats the app as present.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        AppCleanerActivity activity = Robolectric.buildActivity(AppCleanerActivity.class,
                new Intent("miui.intent.action.GARBAGE_DEEPCLEAN_QQ")).setup().visible().get();
        View images = activity.findViewById(R.id.feed_group_type_1);
        // Up to 400 rounds of 25 ms, about 10 seconds, for the image card to be shown; the
        // activity is returned even if it never is.
        for (int i = 0; i < 400 && (images == null || !images.isShown()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            images = activity.findViewById(R.id.feed_group_type_1);
        }
        return activity;
    }

    static View find(View view, Class<?> type) {
        // A view of the type that is not shown is passed over, and the search goes on into its
        // children and later siblings.
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Creates missing parent folders and writes size zero bytes, replacing any earlier file of the
     * same name.
     */
    static File file(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }
}
