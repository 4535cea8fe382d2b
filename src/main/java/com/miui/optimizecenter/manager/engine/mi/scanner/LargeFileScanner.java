/*
 * Finds files of at least 10 MB through the media store and reports each one that passes
 * isLargeFile and still exists on disk. Each hit becomes a path model under scan type 128 and is
 * never marked as advised for deletion.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.miui.optimizecenter.manager.models.UselessPathModel;

import java.io.File;

import utils.FileCategoryHelper;

public class LargeFileScanner extends MediaScanner {

    private static final String TAG = "LargeFileScanner";

    /**
     * Both prefixes are built from the external storage root when the class loads and end with a
     * slash, so only paths inside those folders match.
     */
    private final static String DCIM_PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/";
    private final static String GALLERY_PATH = Environment.getExternalStorageDirectory().toString() + "/MIUI/Gallery/cloud/secretAlbum/";

    public LargeFileScanner(Context context, AbsScanner.ScanListener listener) {
        super(context, listener);
    }

    /**
     * Rejects paths that are outside a mounted volume, under DCIM, end in ".apk", are videos, or
     * lie under the secret gallery folder; "/sdcard/Download/a.zip" on a mounted volume passes
     * every check and returns true.
     */
    public static boolean isLargeFile(String path) {
        if (!isInMountVolumePath(path)) {
            return false;
        }
        if (path.startsWith(DCIM_PATH)) {
            return false;
        }
        if (path.endsWith(".apk")) {
            return false;
        }
        if (FileType.isVideo(path)) {
            return false;
        }
        if (!path.startsWith(GALLERY_PATH)) {
            return true;
        }
        return false;
    }

    public void startScan() {
        // With no listener the scan does nothing, and no start or finish notice is sent.
        if (mScanListener == null)
            return;
        Cursor cursor = null;
        mScanListener.onTypeScanStarted(128);
        String[] projections = new String[]{MediaStore.Files.FileColumns.DATA};
        try {
            // The size filter is 10 * 1024 * 1024 = 10485760 bytes; only the DATA column (the file
            // path) is read.
            cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projections, MediaStore.Files.FileColumns.SIZE + " >= " + 10 * 1024 * 1024, null, null);
            if (cursor != null) {
                // Cancel is checked before each row, so a canceled scan stops at the next row.
                while (cursor.moveToNext() && !mIsCanceled) {
                    String path = cursor.getString(0);
                    //除了相册,私密相册,APK和视频文件外,都把文件报出来
                    if (isLargeFile(path)) {
                        File file = new File(path);
                        if (mScanListener != null)
                            mScanListener.onScan(128, file.getName());
                        // Media store rows can point to files that are gone, so a model is made
                        // only if the file exists; the progress notice is sent before this check.
                        if (file.exists()) {
                            UselessPathModel model = new UselessPathModel();
                            model.setSize(file.length());
                            model.setName(file.getName());
                            model.setPath(path);
                            model.addFiles(path);
                            // path2 holds the localized category label for the file path.
                            model.setPath2(getContext().getString(FileCategoryHelper.getCategoryStringRes(path)));//放入类型
                            model.setScanType(128);
                            model.setIsAdviseDel(false);

                            if (mScanListener != null)
                                mScanListener.onTargetScan(128, path, model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and end the scan early; the finally block still closes the cursor
            // and sends the finished notice.
            Log.e(TAG, "error during scan", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (mScanListener != null)
                mScanListener.onTypeScanFinished(128);
        }

    }

}
