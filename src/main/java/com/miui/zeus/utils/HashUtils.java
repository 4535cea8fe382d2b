/*
 * Hashing helpers: a 32-bit MurmurHash3 over byte data, plus MD5, SHA and SHA-256 digests of
 * strings, byte arrays and files, rendered as hex or URL-safe Base64. The file digests stream the
 * input in fixed-size chunks into a MessageDigest and close the stream in finally. Failures come
 * back as null, or as an empty string from getMd5(byte[]), rather than as exceptions.
 */
package com.miui.zeus.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.io.FileUtils;
import com.miui.zeus.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    private static final String TAG = "HashUtils";

    public static final int GAID_BUCKET_SEED = 131;
    private static final String[] mHexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * MurmurHash3 (32-bit).
     *
     * @param key  The key data to discrete
     * @param key_len Length of the key data
     * @param seed Random seed
     * @return A non-negative int value for discrete
     */
    public static int murmurHash(byte[] key, int key_len, int seed) {
        int c1 = 0xcc9e2d51;
        int c2 = 0x1b873593;
        int r1 = 15;
        int r2 = 13;
        int m = 5;
        int n = 0xe6546b64;
        int hash = seed;
        // This rounds key_len down to a multiple of 4, for example 11 becomes 8. The loop then
        // consumes whole 4-byte little-endian blocks and the switch handles the 0 to 3 leftover
        // bytes.
        int round_idx = key_len & ~0x3;
        for (int i = 0; i < round_idx; i += 4) {
            // The top byte needs no 0xff mask, because shifting it left by 24 pushes its
            // sign-extension bits out of the int.
            int kt = ((key[i] & 0xff) | ((key[i + 1] & 0xff) << 8) | ((key[i + 2] & 0xff) << 16) | (key[i + 3] << 24));
            kt *= c1;
            kt = ((kt << r1) | (kt >>> (32 - r1)));
            kt *= c2;
            hash ^= kt;
            hash = ((hash << r2) | (hash >>> (32 - r2)));
            hash = hash * m + n;
        }
        int kt = 0;
        // The cases fall through on purpose. With 3 leftover bytes, all three are packed before
        // the single mix; with 1, only the first is packed.
        switch (key_len & 0x3) {
            case 3:
                kt |= (key[round_idx + 2] & 0xff) << 16;
            case 2:
                kt |= (key[round_idx + 1] & 0xff) << 8;
            case 1:
                kt |= (key[round_idx] & 0xff);
                kt *= c1;
                kt = ((kt << r1) | (kt >>> (32 - r1)));
                kt *= c2;
                hash ^= kt;
        }
        hash ^= key_len;
        hash ^= (hash >>> 16);
        hash *= 0x85ebca6b;
        hash ^= (hash >>> 13);
        hash *= 0xc2b2ae35;
        hash ^= (hash >>> 16);
        // Clearing the sign bit keeps the result non-negative, so it can be reduced with % into a
        // bucket index.
        return hash & 0x7FFFFFFF;
    }

    private HashUtils() {

    }

    private static String byteArrayToString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        // Java bytes are signed. A byte of -1 becomes 255 here, then 255/16 = 15 and 255%16 = 15,
        // giving "ff".
        int d1 = b;
        if (d1 < 0)
            d1 += 256;
        int d2 = d1 / 16;
        int d3 = d1 % 16;
        return mHexDigits[d2] + mHexDigits[d3];
    }

    private static final String encodeFile(File file, String algorithm) {
        final int LENGTH = 1024;
        InputStream in;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            MLog.e(TAG, "encodeFile", e);
            return null;
        }

        try {
            byte[] bs = new byte[LENGTH];
            int n;
            MessageDigest md = MessageDigest.getInstance(algorithm);

            // The loop ends when read returns -1 at end of stream; each chunk is fed to the digest
            // only up to the n bytes actually read.
            while ((n = in.read(bs)) > 0) {
                md.update(bs, 0, n);
            }
            return byteArrayToString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            MLog.e(TAG, "encodeFile", e);
            return null;
        } catch (IOException e) {
            MLog.e(TAG, "encodeFile", e);
            return null;
        } finally {
            IOUtils.closeSafely(in);
        }
    }

    public static final String encodeMD5(String str) {
        if(TextUtils.isEmpty(str)) {
            return null;
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // getBytes uses the platform default charset, so for non-ASCII text the digest depends on
        // it.
        md.update(str.getBytes());
        byte[] byteArray = md.digest();
        return byteArrayToString(byteArray);
    }

    public static final String encodeMD5(File file) {
        return encodeFile(file, "MD5");
    }

    public static final String encodeSHA(File file) {
        return encodeFile(file, "SHA");
    }

    public static String getMd5(byte[] bytes) {
        String str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] mdBytes = md.digest();
            // Signum 1 makes the digest a positive number, and %1$032X left-pads it with zeros to
            // 32 hex digits so leading zero bytes are kept. The result is then lowercased.
            BigInteger bigInt = new BigInteger(1, mdBytes);
            str = String.format("%1$032X", bigInt);
        } catch (Exception e) {

        }
        return str.toLowerCase();
    }

    public static String getMd5(String str) {
        if (str == null)
            str = "";
        return getMd5(str.getBytes());
    }

    public static String getMd5(File file) {
        // A missing file returns null before any stream is opened.
        if (!FileUtils.exists(file)) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            MessageDigest md = MessageDigest.getInstance("MD5");
            while ((count = fileInputStream.read(buffer)) >= 0) {
                md.update(buffer, 0, count);
            }
            // Unlike encodeMD5(File), this result stays uppercase hex because it is never
            // lowercased.
            String str = String.format("%1$032X", new BigInteger(1, md.digest())).toString();
            return str;
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeSafely(fileInputStream);
        }
    }

    public static String getSha256(String str) {
        String nonce = null;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            mDigest.update(str.getBytes("utf-8"));
            // URL_SAFE uses - and _ in place of + and /, and NO_PADDING drops trailing '='. A null
            // str throws inside the try, so null is returned.
            nonce = Base64.encodeToString(mDigest.digest(), Base64.URL_SAFE
                    | Base64.NO_PADDING);
        } catch (Exception e) {
        }
        return nonce;
    }
}
