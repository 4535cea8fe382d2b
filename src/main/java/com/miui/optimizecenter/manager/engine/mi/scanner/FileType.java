/*
 * Holds extension lists for images and audio, and a set-based check that tells whether a path ends
 * in a known video extension.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileType {
    public static List<String> Image = Arrays.asList("bmp", "gif", "jpg", "jpeg", "jpe", "pcx", "png", "svg", "svgz", "tiff", "tif", "wbmp", "webp", "dng", "cr2", "ras", "art", "jng", "nef", "nrw", "orf", "rw2", "pef", "psd", "pnm", "pbm", "pgm", "ppm", "srw", "arw", "rgb", "xbm", "xpm", "xwd");
    public static List<String> Audio = Arrays.asList("aac", "amr", "awb", "snd", "flac", "mp3", "mpga", "mpega", "mp2", "m4a", "aif", "aiff", "aifc", "gsm", "mka", "m3u", "wma", "wax", "ra", "rm", "ram", "pls", "sd2", "wav", "ogg", "oga");
    /**
     * Built as a HashSet, so the repeated "ts" entry is stored only once.
     */
    private static final Set<String> VIDEO_SUFFIX_SET = new HashSet(Arrays.asList(new String[]{"3gpp", "3gp", "3gpp2", "3g2", "avi", "dl", "dif", "dv", "fli", "m4v", "ts", "mpeg", "mpg", "mpe", "mp4", "vob", "qt", "mov", "mxu", "webm", "lsf", "lsx", "mkv", "mng", "asf", "asx", "wm", "wmv", "wmx", "wvx", "movie", "wrf", "ts"}));

    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The extension is whatever follows the last dot, lowercased: "clip.MP4" gives "mp4" and
        // returns true, while "movie." (dot at the end) or "README" (no dot) returns false.
        int dot = path.lastIndexOf(".");
        if (dot < 0 || dot == path.length() - 1) {
            return false;
        }
        return VIDEO_SUFFIX_SET.contains(path.substring(dot + 1).toLowerCase());
    }
}
