/*
 * Collects hex fingerprints of the signer certificates of the APK at a given path. It builds an
 * ApkVerifier for the file, and only when verification succeeds does it digest each signer
 * certificate's encoded bytes with the algorithm named by M_D, keeping upper-case hex strings in a
 * set. A failed verification is logged and yields an empty set, as does a null or blank path.
 */
package pelmelix.common.module.qscanner.apksigner;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pelmelix.common.module.qscanner.apksig.ApkVerifier;
import pelmelix.common.module.qscanner.apksig.apk.ApkFormatException;

import tmsdkobf.HexUtil;
import tmsdkobf.TmsLog;

public class ApkSignerTool {

    public static final String TAG = "ApkSignerTool";

    // Name of the digest algorithm used to fingerprint signer certificates
    public static final byte[] M_D = {77, 68, 53};

    /**
     * Created on first use and reused across calls; digest() resets it after each certificate, so
     * nothing carries over between fingerprints.
     */
    private static MessageDigest md5;

    public static Set<String> getCerts(String path) throws IOException, NoSuchAlgorithmException, CertificateEncodingException, ApkFormatException {
        Set<String> result = new HashSet<String>();
        if (path == null || path.trim().isEmpty()) {
            return result;
        }
        File apk = new File(path);
        ApkVerifier apkVerifier = new ApkVerifier.Builder(apk).build();
        ApkVerifier.Result verifyResult = apkVerifier.verify();

        if (verifyResult.isVerified()) {
            List<? extends X509Certificate> certX509s = verifyResult.getSignerCertificates();
            for (X509Certificate x509 : certX509s) {
                byte[] encoded = x509.getEncoded();
                if (md5 == null) {
                    md5 = MessageDigest.getInstance(new String(M_D));
                }
                // Upper-casing fixes one letter case for the hex, so fingerprints compare equal as
                // strings.
                String certMd5 = HexUtil.toHexString(md5.digest(encoded)).toUpperCase();
                // Two signers with the same certificate give the same fingerprint, which the set
                // stores once.
                if (!certMd5.isEmpty() && !result.contains(certMd5)) {
                    result.add(certMd5);
                }
            }
        } else {
            TmsLog.e("ApkSignerTool", "verified fail");
        }
        return result;
    }
}
