/*
 * Helpers for deleting images through a cloud gallery: they compute an image's SHA-1 and track
 * whether cloud-side removal is allowed. readCloudImageSetting checks on the IO runner that an
 * account exists, that master sync is on and that sync for the gallery cloud authority is on, then
 * stores the result in the static flag read by the getters. Until that task finishes, the flag
 * keeps its previous value, which starts as false. The public constants name the intent actions
 * and extras for deleting by a list of SHA-1 values or of paths.
 */
package com.miui.optimizecenter.similarimage;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import miui.accounts.ExtraAccountManager;

import app.cleanup.BackgroundTaskRunner;

public class CloudImageUtils {
    public static final String DELETE_IMAGE_ACTION = "com.miui.gallery.intent.action.DELETE_IMAGE_BY_SHA1";
    public static final String DELETE_IMAGE_ACTION_EXTRA_NAME = "image-sha1-list";
    public static final String DELETE_IMAGE_BY_PATH_ACTION = "com.miui.gallery.intent.action.DELETE_IMAGE_BY_PATH";
    public static final String DELETE_IMAGE_BY_PATH_ACTION_EXTRA_NAME = "image-path-list";
    /**
     * Shared by all callers and written from the background task.
     */
    private static boolean mEnableRemoveCloudImage = false;
    private static final String TAG = "CloudImageUtils";
    private static final String AUTHORITY = "com.miui.gallery.cloud.provider";
    private static final char[] hexArray = "0123456789abcdef".toCharArray();

    static boolean getEnableRemoveCloudImage() {
        return mEnableRemoveCloudImage;
    }

    static void setEnableRemoveCloudImage(boolean enable) {
        mEnableRemoveCloudImage = enable;
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. Masking with 255 stops a
     * negative byte from sign-extending before the shift. Example: 0x3F gives index 3 ('3') and
     * index 15 ('f'), so "3f".
     */
    private static String byteArrayToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            byte by = bytes[i];
            chars[i * 2] = hexArray[(by & 255) >>> 4];
            chars[(i * 2) + 1] = hexArray[by & 15];
        }
        return new String(chars);
    }

    static boolean isAccountSyncable(Context context) {
        return isSyncable(context);
    }

    /**
     * Prefers the SHA-1 stored in the image's EXIF user comment and hashes the file contents in 8
     * KB chunks only when none is found. Any failure is logged, and the method returns whatever
     * was found so far, possibly null.
     */
    public static String getSha1(File imageFile) {
        InputStream is = null;
        String sha1Str = null;
        try {
            try {
                ExifUtil.UserCommentData commentData = ExifUtil.getUserCommentData(imageFile.getAbsolutePath());
                if (commentData != null) {
                    sha1Str = commentData.getSha1();
                }
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(sha1Str)) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                is = new BufferedInputStream(new FileInputStream(imageFile));
                byte[] buf = new byte[8192];
                while (true) {
                    int len = is.read(buf);
                    // read returns -1 at end of stream, and a zero-length read also ends the loop.
                    if (len <= 0) {
                        break;
                    }
                    messageDigest.update(buf, 0, len);
                }
                sha1Str = byteArrayToHex(messageDigest.digest());
            }
        } catch (Exception e2) {
            Log.e("", "", e2);
        } finally {
            // Closed in finally so the stream is released even when hashing throws.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e32) {
                    Log.e("", "", e32);
                }
            }
        }
        return sha1Str;
    }

    public static boolean isEnabledRemoveCloudImage() {
        return mEnableRemoveCloudImage;
    }

    private static boolean isSyncable(Context context) {
        Account account = ExtraAccountManager.getXiaomiAccount(context);
        if (account == null) {
            Log.i(TAG,  "account is null");
            return false;
        }
        boolean masterSyncAutomatically = ContentResolver.getMasterSyncAutomatically();
        if (!masterSyncAutomatically) {
            Log.i(TAG, "system async is closed");
            return false;
        }
        // True only when the account exists, global auto-sync is on and this account syncs the
        // gallery cloud authority.
        return ContentResolver.getSyncAutomatically(account, "com.miui.gallery.cloud.provider");
    }

    public static void readCloudImageSetting(final Context context) {
        BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {


            @Override
            public void run() {
                setEnableRemoveCloudImage(isAccountSyncable(context));
                Log.i(TAG, "isAllow: " + getEnableRemoveCloudImage());
            }
        });
    }
}
