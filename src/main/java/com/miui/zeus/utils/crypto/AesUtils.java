/*
 * Encrypts strings to hex text and back with AES/ECB/PKCS5Padding, using the password's bytes as
 * the key. encode turns the content into UTF-8 bytes, encrypts them and hex-encodes the result
 * through IOUtils. decode parses the hex, decrypts it and builds a String. Cipher failures are
 * logged and come back as null.
 */
package com.miui.zeus.utils.crypto;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.io.IOUtils;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {
    private AesUtils() {
    }

    private static final String TAG = "AesUtils";

    private static final String ALGORITHM_NAME = "AES";
    private static final String ALGORITHM_PADDING = "AES/ECB/PKCS5Padding";

    private static KeyGenerator sKeyGen;
    private static Cipher sCipher;

    static {
        try {
            sKeyGen = KeyGenerator.getInstance(ALGORITHM_NAME);
            sKeyGen.init(128);
            sCipher = Cipher.getInstance(ALGORITHM_PADDING);
        } catch (Exception e) {
            MLog.e(TAG, "init exception", e);
        }
    }

    /**
     * Returns null when decryption fails. Malformed hex makes Integer.parseInt throw
     * NumberFormatException, which is not caught here and reaches the caller.
     */
    public static String decode(String input, String password) {
        byte[] result = decrypt(parseHexStr2Byte(input), password);
        if (result == null) {
            return null;
        }
        return new String(result);
    }

    private static byte[] decrypt(byte[] content, String password) {
        byte[] result = null;
        try {
            // The key length must be a valid AES size (16, 24 or 32 bytes), or init throws and
            // null is returned.
            SecretKeySpec keySpec = new SecretKeySpec(getKey(password), ALGORITHM_NAME);
            Cipher cipher = Cipher.getInstance(ALGORITHM_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            result = cipher.doFinal(content);
        } catch (Exception e) {
            MLog.e(TAG, "Decrypt exception", e);
        }
        return result;
    }

    public static String encode(String content, String password) {
        return IOUtils.byteArray2HexString(encrypt(content, password));
    }

    private static byte[] encrypt(byte[] content, byte[] password) {
        byte[] result = null;
        SecretKeySpec keySpec = new SecretKeySpec(password, ALGORITHM_NAME);
        try {
            sCipher.init(Cipher.ENCRYPT_MODE, keySpec);
            result = sCipher.doFinal(content);
        } catch (Exception e) {
            MLog.e(TAG, "Encrypt-1 exception", e);
        }
        return result;
    }

    private static byte[] genKey() {
        SecretKey secretKey = sKeyGen.generateKey();

        return secretKey.getEncoded();
    }

    /**
     * A null password gives a null key, which makes the SecretKeySpec constructor throw inside the
     * callers' try blocks, so they return null.
     */
    private static byte[] getKey(String password) {
        byte[] keys = null;
        if (password != null) {
            keys = password.getBytes();
        }
        return keys;
    }

    private static byte[] parseHexStr2Byte(String hex) {
        byte[] result = null;
        if (hex != null && hex.length() >= 1) {
            // Two hex characters make one byte, and an odd trailing character is ignored. For
            // example, "0aff" becomes 10 and 255, and 255 is stored as byte -1.
            result = new byte[hex.length() / 2];
            for(int i = 0; i < hex.length() / 2; i++) {
                int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }
        }
        return result;
    }

    private static byte[] encrypt(String content, String password) {
        byte[] result = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(getKey(password), ALGORITHM_NAME);
            Cipher cipher = Cipher.getInstance(ALGORITHM_PADDING);
            byte[] byteContent = content.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            result = cipher.doFinal(byteContent);
        } catch (Exception e) {
            MLog.e(TAG, "Encrypt-2 exception", e);
        }
        return result;
    }
}
