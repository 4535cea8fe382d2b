/*
 * Maps a file path to a display category by its extension and returns that category's string
 * resource. The lists are checked in a fixed order, and anything unmatched falls to other.
 */
package utils;

import com.miui.optimizecenter.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The kind of a file by its extension, as a string resource for display.
 */
public class FileCategoryHelper {
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "dng");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v", "ts", "wmv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "aac", "amr", "m4a", "ogg", "wav", "flac", "wma", "opus");
    private static final List<String> DOCUMENT = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "epub");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz", "bz2", "xz");

    private FileCategoryHelper() {
    }

    public static int getCategoryStringRes(String path) {
        // Only the part after the last slash is examined, so a dot in a folder name is ignored. A
        // null path becomes an empty name.
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Lowercased in the root locale, so Photo.JPG gives jpg and the image resource, and
        // a.tar.gz gives gz, an archive. A name with no dot, or with a trailing dot, gives an
        // empty extension that no list holds, so it ends as other.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (IMAGE.contains(ext)) return R.string.file_category_image;
        if (VIDEO.contains(ext)) return R.string.file_category_video;
        if (AUDIO.contains(ext)) return R.string.file_category_audio;
        if (DOCUMENT.contains(ext)) return R.string.file_category_document;
        if (ARCHIVE.contains(ext)) return R.string.file_category_archive;
        // apk is checked on its own rather than through a list.
        if ("apk".equals(ext)) return R.string.file_category_apk;
        return R.string.file_category_other;
    }
}
