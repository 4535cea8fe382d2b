/*
 * Reports each file on the mounted volumes that FileType.isVideo accepts as a video item for scan
 * type 256, filled with its size, date and a duration read from the file's metadata. Videos are
 * kept by default, and those under the gallery's secret album folder on the primary storage are
 * flagged as locked.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.miui.optimizecenter.manager.models.VideoModel;

/**
 * Finds video files on the mounted volumes (by extension, FileType.isVideo) and reports each as
 * a VideoModel under scan type 256. Videos are never advised for deletion; those in the gallery's
 * secret album are marked locked.
 */
public class VideoScanner extends MediaScanner {
    private static final int SCAN_TYPE = 256;
    /**
     * Built once when the class loads; the trailing slash makes the prefix test match only files
     * inside the folder.
     */
    private static final String SECRET_ALBUM_PATH =
            Environment.getExternalStorageDirectory().toString() + "/MIUI/Gallery/cloud/secretAlbum/";

    public VideoScanner(Context context, AbsScanner.ScanListener listener) {
        super(context, listener);
    }

    @Override
    public void startScan() {
        scanFiles(SCAN_TYPE, file -> {
            String path = file.getAbsolutePath();
            if (!FileType.isVideo(path)) {
                return null;
            }
            VideoModel model = new VideoModel();
            model.setScanType(SCAN_TYPE);
            model.setPath(path);
            model.addFiles(path);
            model.setName(file.getName());
            model.setSize(file.length());
            model.setLastModify(file.lastModified());
            model.setDuration(durationOf(path));
            model.setLocked(path.startsWith(SECRET_ALBUM_PATH));
            model.setIsAdviseDel(false);
            return model;
        });
    }

    /**
     * Milliseconds, 0 when the file can't be read.
     */
    private static long durationOf(String path) {
        // A missing duration, or one that does not parse as a number, also gives 0. The reader is
        // released on every path, and a failure to release is ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }
}
