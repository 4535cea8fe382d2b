/*
 * Static stream helpers: closing without failing, reading a whole stream into memory, and turning
 * bytes into hex text.
 */
package com.miui.zeus.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers of the ad SDK utilities.
 */
public class IOUtils {

    /** Closes c, ignoring null and any failure. */
    public static void closeSafely(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /** Reads the stream to its end; the caller closes it. */
    public static byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks and keeps the whole stream in memory until read returns -1.
        byte[] buffer = new byte[8192];
        int n;
        // read blocks until it has data, reaches the end (-1) or throws; after a short read of n
        // bytes only those n are copied.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Lower-case hex of bytes; "" for null. */
    public static String byteArray2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Two hex digits per byte, so 4 bytes give an 8-character string.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift keeps negative bytes right: (byte) 0xF3 is -13, -13 >> 4 is
            // -1, and -1 & 0xf is 15, giving 'f'; the low nibble 3 gives '3', so the result is
            // "f3".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
