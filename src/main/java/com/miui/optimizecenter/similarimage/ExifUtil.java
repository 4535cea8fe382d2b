/*
 * Opens the image's EXIF data by path and reads the user-comment tag. It returns the raw comment
 * together with the first 40-hex-digit run found in it, lowercased with the root locale so the
 * hash compares the same on any device locale.
 */
package com.miui.optimizecenter.similarimage;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the EXIF user comment of an image, where a gallery that synced the image may have noted
 * the image's SHA-1.
 */
public class ExifUtil {
    /**
     * The word boundaries mean a hex run longer than forty digits gives no match at all, rather
     * than being cut to its first forty.
     */
    private static final Pattern SHA1 = Pattern.compile("\\b[0-9a-fA-F]{40}\\b");

    private ExifUtil() {
    }

    public static class UserCommentData {
        private final String comment;
        private final String sha1;

        UserCommentData(String comment, String sha1) {
            this.comment = comment;
            this.sha1 = sha1;
        }

        public String getComment() {
            return comment;
        }

        /**
         * The SHA-1 named in the comment, null when it names none.
         */
        public String getSha1() {
            return sha1;
        }
    }

    /**
     * Null when the image has no user comment.
     */
    public static UserCommentData getUserCommentData(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        String comment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);
        if (TextUtils.isEmpty(comment)) {
            return null;
        }
        Matcher matcher = SHA1.matcher(comment);
        // find takes only the first match. With none, the comment is still returned and sha1 is
        // null.
        return new UserCommentData(comment, matcher.find() ? matcher.group().toLowerCase(Locale.ROOT) : null);
    }
}
