/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text. setKey hashes
 * a passphrase into a 16-byte key kept in shared object state. encrypt sets that key and
 * initializes its own Cipher under one lock, so the key cannot change between those two steps.
 */
package app.util

import android.util.Base64
import android.util.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {
    private var keyBytes: ByteArray? = null
    private var secretKeySpec: SecretKeySpec? = null

    /**
     * 加密
     *
     * @param strToEncrypt 待加密的字符串
     * @param secret       秘钥
     * @param ivSpec       初始偏移量
     * @return 加密的字符串
     */
    @JvmStatic
    fun encrypt(strToEncrypt: String, secret: String, ivSpec: String): String? {
        try {
            // The IV is the UTF-8 encoding of ivSpec, and AES-CBC needs exactly 16 bytes. Any
            // other length makes init throw, and the catch turns that into null.
            val iv = IvParameterSpec(ivSpec.toByteArray(Charsets.UTF_8))
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding") // 加密方式
            // Holding the lock across setKey and init stops another thread from replacing
            // secretKeySpec between them. setKey locks the same monitor again, which works because
            // JVM monitors are reentrant.
            synchronized(this) {
                setKey(secret)
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv)
            }
            return Base64.encodeToString(
                cipher.doFinal(strToEncrypt.toByteArray(Charset.forName("UTF-8"))),
                Base64.NO_WRAP
            )
        } catch (e: Exception) {
            Log.e("AES", "Error while encrypting: ", e)
            return null
        }
    }

    @JvmStatic
    fun setKey(myKey: String) {
        synchronized(this) {
            try {
                keyBytes = myKey.toByteArray(Charset.forName("UTF-8"))
                // Any passphrase length maps to a fixed-size key, because the digest is 20 bytes
                // before it is cut to 16.
                val sha = MessageDigest.getInstance("SHA-1")
                keyBytes = sha.digest(keyBytes)
                keyBytes = Arrays.copyOf(keyBytes, 16) // use only first 128 bit
                secretKeySpec = SecretKeySpec(keyBytes, "AES")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }
}
