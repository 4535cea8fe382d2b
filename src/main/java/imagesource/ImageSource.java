package imagesource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import icon.AppIconLoader;

/**
 * Image uris for the image loader: plain files and content uris, plus three kinds of image the
 * app makes itself: the icon inside an .apk file, the icon of an installed package and a frame of
 * a video file. Downloader turns those three into image streams; the loader must be configured
 * with it (ImageLoaderConfiguration.Builder.imageDownloader).
 */
public final class ImageSource {

    private ImageSource() {
    }

    public enum FileSourceType {
        FILE(null),
        CONTENT(null),
        APK_ICON("apkicon"),
        PKG_ICON("pkgicon"),
        VIDEO_FILE("videofile");

        /**
         * Null for FILE and CONTENT, which the loader handles itself; ofOwnUri skips those types,
         * and crop is only reached for types that ofOwnUri returns.
         */
        private final String scheme;

        FileSourceType(String scheme) {
            this.scheme = scheme;
        }

        /**
         * The uri that the image loader (with Downloader) loads for a file path, a content uri or
         * a package name.
         */
        public String wrap(String path) {
            switch (this) {
                case FILE:
                    return ImageDownloader.Scheme.FILE.wrap(path);
                case CONTENT:
                    // A string that already is a content uri passes through unchanged, so wrapping
                    // it twice gives no doubled prefix; anything else, null included, is given the
                    // content scheme.
                    return path != null && path.startsWith("content://") ? path
                            : ImageDownloader.Scheme.CONTENT.wrap(path);
                default:
                    return scheme + "://" + path;
            }
        }

        public String create(String path) {
            return wrap(path);
        }

        String crop(String uri) {
            return uri.substring(scheme.length() + 3);
        }

        static FileSourceType ofOwnUri(String uri) {
            for (FileSourceType type : values()) {
                // The first type whose scheme plus "://" starts the uri wins; a null uri, or one
                // with the loader's own schemes, gives null.
                if (type.scheme != null && uri != null && uri.startsWith(type.scheme + "://")) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * UIL downloader that also serves the apk-icon, package-icon and video-frame uris, as PNG
     * streams.
     */
    public static class Downloader extends BaseImageDownloader {

        public Downloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            // Uris of any other scheme go back to the base class, which keeps its own behaviour
            // for them.
            FileSourceType type = FileSourceType.ofOwnUri(imageUri);
            if (type == null) {
                return super.getStreamFromOtherSource(imageUri, extra);
            }
            String target = type.crop(imageUri);
            Bitmap bitmap;
            switch (type) {
                case APK_ICON:
                    bitmap = toBitmap(AppIconLoader.loadApkIcon(context, target));
                    break;
                case PKG_ICON:
                    bitmap = toBitmap(loadPackageIcon(target));
                    break;
                // Only VIDEO_FILE is left for this branch.
                default:
                    bitmap = loadVideoFrame(target);
                    break;
            }
            // A missing package, a refused video file or a null icon all end here, so the loader
            // sees one not-found error for each of them.
            if (bitmap == null) {
                throw new FileNotFoundException(imageUri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG keeps the icons' transparency and is lossless, so the quality argument has no
            // effect; the whole image is held in memory before the stream is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        }

        private Drawable loadPackageIcon(String packageName) {
            try {
                return context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        private static Bitmap loadVideoFrame(String path) throws IOException {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // setDataSource rejects an unreadable path with a runtime exception; that becomes
                // a null frame and so the not-found error above.
                retriever.setDataSource(path);
                return retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                return null;
            } finally {
                // Release runs on every path, the failed one included, so the retriever's native
                // resources are not kept.
                retriever.release();
            }
        }

        private static Bitmap toBitmap(Drawable drawable) {
            if (drawable == null) {
                return null;
            }
            // A bitmap drawable that has a bitmap is returned as it is, without a copy.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1,
            // so such a drawable is drawn into a 1×1 bitmap.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
