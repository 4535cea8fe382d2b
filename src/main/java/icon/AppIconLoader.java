/*
 * For a path ending in .apk, tries the package manager first; otherwise, or when that fails, it
 * falls back to a MIME-type icon from the content resolver. The extension comes from the
 * lower-cased path and is mapped through MimeTypeMap, with the generic binary type as the default,
 * so every path reaches the resolver.
 */
package icon;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Icons for files in lists: an .apk file shows the icon of the app inside it, any other file the
 * system's icon for its MIME type. Returns null when neither is known.
 */
public final class AppIconLoader {

    private AppIconLoader() {
    }

    public static Drawable loadIcon(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        // Locale.ROOT keeps the lower-casing independent of the device locale, so ".APK" still
        // matches.
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".apk")) {
            Drawable apkIcon = loadApkIcon(context, path);
            if (apkIcon != null) {
                return apkIcon;
            }
        }
        // getFileExtensionFromUrl reads the path as a URL; when it finds no usable extension, no
        // MIME type is found and the default below applies.
        String extension = MimeTypeMap.getFileExtensionFromUrl(lower);
        String mimeType = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        // ContentResolver.getTypeInfo is available from API level 29.
        ContentResolver.MimeTypeInfo info = context.getContentResolver().getTypeInfo(mimeType);
        Icon icon = info.getIcon();
        return icon == null ? null : icon.loadDrawable(context);
    }

    /**
     * The icon of the app packed in an .apk file, or null for a file that is no readable package.
     */
    public static Drawable loadApkIcon(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for the basic package fields only; a file that cannot be parsed gives null.
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // An archive's resources are found through its own path.
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        // loadIcon reads the icon through the two paths set just above, so both must be set first.
        return appInfo.loadIcon(pm);
    }
}
