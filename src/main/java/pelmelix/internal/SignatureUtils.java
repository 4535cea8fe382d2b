/*
 * Reads an installed package's signatures through PackageManager and turns them into lowercase hex
 * digests. getSignatureHash combines the two helpers and computes a result only for the algorithm
 * name "SHA1".
 */
package pelmelix.internal;

import android.content.Context;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SignatureUtils {
    public static String getSignatureDigest(Signature signature, String algorithm) {
        String result = null;
        byte[] bytes = signature.toByteArray();
        StringBuilder stringBuilder;
        try {
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            if (instance == null) {
                return null;
            }
            byte[] digest = instance.digest(bytes);
            stringBuilder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits: 0x0A gives 10|256 = 0x10a, that is "10a", and
                // the substring is "0a"; -1 gives 255|256, that is "1ff", and the substring is
                // "ff".
                stringBuilder.append(Integer.toHexString((b & 255) | 256).substring(1, 3));
            }
            result = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Signature[] getPackageSignatures(Context context, String packageName) {
        Signature[] signatures = null;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; any lookup failure yields null.
            signatures = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
        } catch (Throwable th) {
        }
        return signatures;
    }

    public static String getSignatureHash(Context context, String packageName, String algorithm) {
        Signature[] signatures = getPackageSignatures(context, packageName);
        if (!(signatures == null || signatures.length == 0)) {
            int length = signatures.length;
            for (int i = 0; i < length; i++) {
                Signature signature = signatures[i];
                // For "SHA1", the digest of the first signature is returned; any other name
                // returns null.
                if ("SHA1".equals(algorithm)) {
                    return getSignatureDigest(signature, "SHA1");
                }
            }
        }
        return null;
    }
}
