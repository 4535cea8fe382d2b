/*
 * Turns signing certificates into hash strings, either for an installed package through
 * PackageManager signatures or for an APK file through the JAR certificates attached to its
 * AndroidManifest.xml entry. getApkCertHashes opens the archive and passes the manifest entry to
 * readCertificates. readCertificates drains the entry stream and then asks the entry for its
 * certificates. The encoded bytes of each certificate are hashed by HashUtils.digest. Read
 * failures give empty results rather than exceptions, except that opening or closing the APK can
 * throw IOException.
 */
package pelmelix.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public abstract class CertUtils {
    // Returns an empty string when the package or its certificate cannot be read.
    public static String getPackageCertHash(Context context, String packageName) {
        ByteArrayInputStream byteArrayInputStream = null;
        String result;
        try {
            PackageManager packageManager = context.getPackageManager();
            // The code looks up the uid that owns packageName and then takes the first package
            // registered under that uid, so with a shared uid the signature may come from another
            // package. Flag 64 is PackageManager.GET_SIGNATURES, and only the first signature is
            // used.
            Signature signature = packageManager.getPackageInfo(packageManager.getPackagesForUid(context.getPackageManager().getApplicationInfo(packageName, 0).uid)[0], 64).signatures[0];
            byteArrayInputStream = new ByteArrayInputStream(signature.toByteArray());
            // The signature bytes are parsed as an X.509 certificate, and its DER encoding is what
            // gets hashed.
            result = HashUtils.digest(((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(byteArrayInputStream)).getEncoded());
        } catch (Throwable th) {
            result = "";
            // If the failure happened before the stream existed, there is nothing to close;
            // otherwise execution falls through to the close below.
            if (byteArrayInputStream == null) {
                return result;
            }
        }
        try {
            byteArrayInputStream.close();
        } catch (Throwable th) {
        }
        return result;
    }

    public static List getApkCertHashes(File file) throws IOException {
        List arrayList = new ArrayList();
        JarFile jarFile = new JarFile(file);
        try {
            // The 8192-byte buffer only receives data that is thrown away while the entry is
            // drained.
            Certificate[] readCertificates = readCertificates(jarFile, jarFile.getJarEntry("AndroidManifest.xml"), new byte[8192]);
            if (!(readCertificates == null || readCertificates.length == 0)) {
                for (Certificate certificate : readCertificates) {
                    arrayList.add(HashUtils.digest(certificate.getEncoded()));
                }
            }
        } catch (Exception e) {
        } finally {
            jarFile.close();
        }
        return arrayList;
    }

    public static Certificate[] readCertificates(JarFile jarFile, JarEntry jarEntry, byte[] buffer) {
        Certificate[] certificates = null;
        InputStream inputStream = null;
        try {
            inputStream = jarFile.getInputStream(jarEntry);
            // The entry has to be read completely before its certificates are available
            while (inputStream.read(buffer, 0, buffer.length) != -1) {
            }
            // A missing manifest entry leaves the result null, which getApkCertHashes treats as
            // having no certificates.
            if (jarEntry != null) {
                certificates = jarEntry.getCertificates();
            }
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
            throw th;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        return certificates;
    }
}
