/*
 * The similar-image feature is run end to end under Robolectric with native graphics. photo()
 * draws a JPEG, writes it under DCIM/Camera and inserts a row through the content resolver into
 * MediaStoreHost, an in-memory SQLite provider registered at the media store authority. The first
 * test opens the category list and polls the main looper until ImageScanTaskManager stops
 * scanning. It then reads groups and lists from the SimilarImageDataManager singleton, deletes one
 * photo from the group screen, and checks views, files and provider rows. The other tests check
 * gallery selection and the hash broadcast of ImageCleanTask; the singleton is reset after every
 * test.
 */
package com.miui.optimizecenter.similarimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.similarimage.card.ImageCategoryView;
import com.miui.optimizecenter.similarimage.card.SimilarImageCardView;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera photos in the media store are sorted into similar (near-identical and burst),
 * badly exposed and blurry photos; one photo is deleted from the similar-photo group screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarImageJobTest {

    /** Results stay in the process, and the category list shows them instead of scanning again. */
    @After
    public void forgetScanResults() {
        SimilarImageDataManager.getInstance().reset();
    }

    @Test
    public void photosAreSortedIntoCategoriesAndOneIsDeletedFromTheGroupScreen() throws Exception {
        StartApp.host();
        Context app = RuntimeEnvironment.getApplication();
        // Registered before any photo() call, because each insert is routed by authority to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        List<String> similar = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Four photos of one scene at full brightness; the variant i shifts only the red
            // stripes by i levels. dateTaken steps down by one second: 90,000, 89,000, 88,000 and
            // 87,000 ms.
            similar.add(photo(app, new File(camera, "IMG_A" + i + ".jpg"), 90_000 - i * 1000, 1f, i));
        }
        // The two burst names share one timestamp and their dateTaken values are 300 ms apart;
        // brightness -1 draws the other scene, and the assertions expect the pair as a group of
        // its own.
        String burst1 = photo(app, new File(camera, "IMG_20240101_120000_BURST001.jpg"), 100_000, -1f, 0);
        String burst2 = photo(app, new File(camera, "IMG_20240101_120000_BURST002.jpg"), 99_700, -1f, 1);
        // Brightness 0.1 scales every channel of the first scene to a tenth, so the circle becomes
        // rgb(25, 25, 25); this photo is expected only in the bright-abnormal list.
        String dark = photo(app, new File(camera, "IMG_dark.jpg"), 80_000, 0.1f, 0);
        // Brightness 0 gives one flat grey, expected only in the tedious list.
        String flat = photo(app, new File(camera, "IMG_flat.jpg"), 70_000, 0f, 0);

        ImageCategoryListActivity list = Robolectric.buildActivity(ImageCategoryListActivity.class,
                new Intent("miui.intent.action.GARBAGE_IMAGE_MANAGE")).setup().visible().get();
        // At most 400 rounds of 25 ms, about 10 s, idling the main looper each round so work
        // posted there can run; on timeout the loop just ends and the assertions below fail.
        for (int i = 0; i < 400 && ImageScanTaskManager.getInstance(app).isScanning(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // One more idle so anything posted as the scan finished runs before the results are read.
        ShadowLooper.idleMainLooper();
        SimilarImageDataManager data = SimilarImageDataManager.getInstance();
        List<List<String>> groups = new ArrayList<>();
        for (ImageModel group : data.getSimilarImageSets()) {
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < ((ImageGroupModel) group).getChildCount(); i++) {
                paths.add(((ImageGroupModel) group).getChildAt(i).getPath());
            }
            // Sorting makes the comparison independent of the order children are stored in;
            // `similar` (IMG_A0 to IMG_A3) and the burst pair are already in natural string order.
            paths.sort(null);
            groups.add(paths);
        }
        assertTrue(groups.toString(), groups.contains(similar));
        assertTrue(groups.toString(), groups.contains(List.of(burst1, burst2)));
        // Exactly two groups, the four similar photos and the burst pair; neither the dark nor the
        // flat photo is grouped.
        assertEquals(2, groups.size());
        assertEquals(List.of(dark), paths(data.getBrightAbnormalImages()));
        assertEquals(List.of(flat), paths(data.getTediousImages()));
        ImageCategoryView thumbs = (ImageCategoryView) find(list.getWindow().getDecorView(), ImageCategoryView.class, null);
        // Checks that the first child of the first ImageCategoryView found has been laid out, not
        // only added.
        assertTrue("card thumbnails have a height", thumbs.getChildAt(0).getHeight() > 0);

        // Clicks the card whose tag equals Integer 1; cards with no tag or another tag are
        // skipped.
        find(list.getWindow().getDecorView(), SimilarImageCardView.class, 1).performClick();
        // Robolectric records the started intent instead of launching the activity, so the group
        // screen is built from that intent here.
        SimilarImageGroupActivity screen = Robolectric.buildActivity(SimilarImageGroupActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        // Idling after the click lets anything it posted run before the checkboxes are counted.
        screen.findViewById(R.id.sb_preserve_best).performClick();
        ShadowLooper.idleMainLooper();
        List<View> checks = shown(root, R.id.check, new ArrayList<>());
        // Six visible checkboxes, one per photo of the two groups (4 + 2).
        assertEquals(6, checks.size());
        // Selects the last visible checkbox in depth-first order; which photo that is depends on
        // the layout, so the checks below count surviving files instead of naming one.
        checks.get(checks.size() - 1).performClick();
        Button clean = screen.findViewById(R.id.btn_clean_select);
        clean.performClick();
        ShadowLooper.idleMainLooper();
        // Confirms by clicking the first view in the latest dialog, depth first, whose text is the
        // confirm_delete_dialog_title string.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.confirm_delete_dialog_title)).performClick();
        // Waits up to 200 rounds of 25 ms, about 5 s, while six checkboxes are still shown,
        // because the deletion may finish after the click returns.
        for (int i = 0; i < 200 && shown(root, R.id.check, new ArrayList<>()).size() == 6; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(5, shown(root, R.id.check, new ArrayList<>()).size());
        // Exactly one of the six grouped files must be gone, whichever it was.
        int left = 0;
        for (String path : similar) {
            left += new File(path).exists() ? 1 : 0;
        }
        left += new File(burst1).exists() ? 1 : 0;
        left += new File(burst2).exists() ? 1 : 0;
        assertEquals(5, left);
        assertEquals(app.getString(R.string.similar_image_clean_selected), clean.getText().toString());
        // Eight rows were inserted (4 + 2 + 1 + 1); seven left means exactly one was deleted
        // through the provider, whose delete also removes the file.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertEquals(7, rows.getCount());
        }
        assertFalse(clean.isEnabled());
    }

    @Test
    public void selectingOnePhotoOfASimilarGroupInTheGallerySelectsIt() {
        StartApp.host();
        // The four paths are never written to disk, so the gallery has only these models to work
        // from.
        ImageGroupModel group = new ImageGroupModel();
        for (int i = 0; i < 4; i++) {
            ImageModel image = new ImageModel();
            image.setPath(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_A" + i + ".jpg").getPath());
            group.addChild(image);
        }
        // Puts the group straight into the data manager in place of a scan.
        SimilarImageDataManager.getInstance().updateData(ImageModel.IMAGE_SIMILAR, List.of(group));
        // Starts with no selected paths for this type, whatever an earlier test left.
        SelectManager.clear(ImageModel.IMAGE_SIMILAR);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, new Intent()
                .putExtra(ImageGalleryActivity.PARAM_KEY_TYPE, ImageModel.IMAGE_SIMILAR)).setup().visible().get();
        // One click on btn_select must select the group's first child; the intent passes no
        // position.
        gallery.getWindow().getDecorView().findViewById(R.id.btn_select).performClick();
        assertTrue(SelectManager.isSelected(ImageModel.IMAGE_SIMILAR, group.getChildAt(0).getPath()));
    }

    @Test
    public void removingCloudCopiesSendsTheHashOfEachDeletedPhoto() throws Exception {
        StartApp.host();
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        ImageModel model = new ImageModel();
        model.setPath(photo(app, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_C.jpg"),
                90_000, 1f, 0));
        model.setThumbnailFilePath(model.getPath());
        // run() executes the task on the test thread, so the file is gone and the broadcast sent
        // by the time it returns; the third argument is true, the case in which this test expects
        // the hash broadcast.
        new ImageCleanTask(app, List.of(model), true).run();
        assertFalse(new File(model.getPath()).exists());
        List<String> hashes = null;
        // Robolectric keeps every broadcast the application sent; the last one with the
        // DELETE_IMAGE_BY_SHA1 action wins.
        for (Intent sent : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            if ("com.miui.gallery.intent.action.DELETE_IMAGE_BY_SHA1".equals(sent.getAction())) {
                hashes = sent.getStringArrayListExtra("image-sha1-list");
            }
        }
        // 40 characters is the hex length of a SHA-1 digest; if no such broadcast was sent, hashes
        // stays null and this line throws, failing the test.
        assertEquals(40, hashes.get(0).length());
    }

    /**
     * A camera photo in the media store: the same scene for a given brightness (0 a flat grey,
     * below 0 another scene), varied a little by variant.
     */
    private static String photo(Context app, File file, long dateTaken, float brightness, int variant)
            throws Exception {
        // 160 × 120 pixels; all coordinates below are in this space.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Brightness 0 skips the scene, so such photos differ only in file name and date.
        if (brightness == 0f) {
            canvas.drawColor(Color.rgb(128, 128, 128));
        } else {
            boolean other = brightness < 0;
            float b = Math.abs(brightness);
            for (int x = 0; x < 160; x += 20) {
                // Eight stripes 20 px wide. For the first scene at b = 1, variant 2, x = 40: red
                // 40 + 40 + 2 = 82, green 120, blue 200 − 40 = 160; the other scene at x = 40 has
                // red 190 and blue 40. Red never exceeds 40 + 140 + 3 = 183.
                int level = (int) (b * (other ? 230 - x : 40 + x + variant));
                paint.setColor(Color.rgb(level, (int) (b * 120), (int) (b * (other ? x : 200 - x))));
                canvas.drawRect(x, 0, x + 20, 120, paint);
            }
            paint.setColor(Color.rgb((int) (b * 250), (int) (b * 250), (int) (b * 250)));
            // A light grey circle of radius 30, centred at x = 50 in the first scene and x = 110
            // in the other, so the scenes differ in layout as well as colour.
            canvas.drawCircle(other ? 110 : 50, 60, 30, paint);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90; a failed encode fails the test here rather than later in the scan.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        ContentValues row = new ContentValues();
        // Only these two columns are set, matching the table MediaStoreHost creates; SQLite
        // assigns _id.
        row.put("_data", file.getAbsolutePath());
        row.put("datetaken", dateTaken);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The absolute path is what the tests compare with the models' getPath() values.
        return file.getAbsolutePath();
    }

    private static List<String> paths(List<ImageModel> images) {
        List<String> paths = new ArrayList<>();
        for (ImageModel image : images) {
            paths.add(image.getPath());
        }
        return paths;
    }

    /**
     * Depth-first pre-order search for the first view that is an instance of type and, unless tag
     * is null, whose tag equals it; null if none.
     */
    private static View find(View view, Class<?> type, Object tag) {
        if (type.isInstance(view) && (tag == null || tag.equals(view.getTag()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same walk, matching a TextView (Buttons included) whose text equals the string exactly;
     * null if none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds every CheckBox with the id that isShown, meaning it and all its ancestors are visible
     * and it is attached; the caller passes a new list each time and gets it back.
     */
    private static List<View> shown(View view, int id, List<View> found) {
        if (view.getId() == id && view instanceof CheckBox && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /** The host's media store: the images added to it; deleting a row deletes its file, as there. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * One database per provider instance, created in onCreate and holding every inserted row.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so rows never reach disk.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query reads the one images table, with no grouping.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI; a failed insert gives id -1.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Paths are read before the rows go, since afterwards nothing would be left to read
            // them from; files are deleted first, then the rows, and the row count is returned.
            try (Cursor rows = db.query("images", new String[] {"_data"}, selection, args, null, null, null)) {
                while (rows.moveToNext()) {
                    new File(rows.getString(0)).delete();
                }
            }
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
