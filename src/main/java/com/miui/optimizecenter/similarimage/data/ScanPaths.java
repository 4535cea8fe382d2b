/*
 * Builds the camera and screenshot folder paths once, when the class loads, from the primary
 * external storage root. Both paths end with a slash.
 */
package com.miui.optimizecenter.similarimage.data;

import android.os.Environment;

/**
 * The folders the image scan reads: camera photos and screenshots on the primary storage.
 */
public class ScanPaths {
    public static final String CAMERA_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
    public static final String SCREENSHOTS_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/";

    private ScanPaths() {
    }
}
