/*
 * Static helpers: digest hashes a string's UTF-8 bytes, and toHex writes any byte array as two
 * lower-case hex digits per byte.
 */
package hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Message digests of strings, and their hex text.
 */
public class HashUtils {

    /**
     * The digest of the UTF-8 bytes of text with the named algorithm ("MD5", "SHA-256"), or null
     * when the text is null or the algorithm is unknown.
     */
    public static byte[] digest(String text, String algorithm) {
        if (text == null) {
            return null;
        }
        try {
            // Any exception, including an unknown or null algorithm name, makes the result null.
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** Lower-case hex of bytes; "" for null. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf removes sign extension. For byte -1 (0xff), (b >> 4) & 0xf is 15
            // and b & 0xf is 15, giving "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
