/*
 * Keeps the client's current secret (key id, random key, server secret) and the one-time
 * key-exchange package. getSecretPair2 generates a random key, encrypts it with the configured
 * public key, serializes it as a SecretPackage and caches the key with the bytes. buildSecret then
 * pairs the server's reply with that random key, saves it through the host's secret store and
 * broadcasts it inside the app. releaseSecret drops the secret and the cached pair so the next
 * exchange starts fresh. currentSecret and secretPair are changed only while holding lock.
 */
package pelmelix.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import java.security.SecureRandom;

public class SecretKeyManager {
    private SecretInfo currentSecret;
    /**
     * first is the random key string and second is the serialized package. The field is null until
     * the first getSecretPair2 call, and again after a matching releaseSecret.
     */
    private Pair secretPair = null;
    private final Object lock = new Object();
    private SecretRequestHost host;

    public SecretKeyManager(Context context, SecretRequestHost secretRequestHost) {
        this.host = secretRequestHost;
        this.currentSecret = new SecretInfo();
        loadSecret();
    }

    private void loadSecret() {
        // If the store has nothing for the client's key id, currentSecret stays empty.
        SecretInfo stored = this.host.getSecretStore().load(this.host.client.getKeyId());
        if (stored != null) {
            synchronized (this.lock) {
                this.currentSecret.keyId = stored.keyId;
                this.currentSecret.randomKey = stored.randomKey;
                this.currentSecret.secret = stored.secret;
            }
        }
    }

    public SecretInfo copySecret() {
        SecretInfo copy;
        synchronized (this.lock) {
            copy = SecretInfo.copyOf(this.currentSecret);
        }
        return copy;
    }

    // Creates the random key and its encrypted package once; later requests reuse the same pair.
    public Pair getSecretPair2(SecretRequestHost.SecretRequest sharkSend) throws CryptoException {
        Pair pair;
        synchronized (this.lock) {
            SharkConfigBase sharkConfig;
            if (this.secretPair == null) {
                sharkConfig = this.host.client.config.env.getSharkConfig();
                int scheme = sharkConfig.getScheme();
                int keyIndex = this.host.client.config.keyIndex;
                String publicKey = sharkConfig.getPublicKey(keyIndex);
                String keyVersion = sharkConfig.getKeyVersion(keyIndex);
                // Scheme 2 gets a 32-character key, and all other schemes get 16 characters.
                String randomString = randomString(scheme == 2 ? 32 : 16);
                SecretPackage secretPackage = new SecretPackage();
                secretPackage.type = 1;
                secretPackage.scheme = scheme;
                secretPackage.keyVersion = keyVersion;
                secretPackage.flag = this.host.client.config.secretFlag ? 1 : 0;
                secretPackage.extra = this.host.client.config.secretExtra;
                // Encryption errors are swallowed, so a failure shows up only as the empty-result
                // exception below.
                try {
                    secretPackage.encryptedKey = AsymmetricCipher.encrypt(ByteCodec.toBytes(randomString), encodePublicKey(scheme, publicKey), this.host.client.getCipherOption());
                } catch (Throwable th) {
                }
                if (secretPackage.encryptedKey == null || secretPackage.encryptedKey.length == 0) {
                    throw new CryptoException("asymmetricEncrypt(), encrypted result is empty: " + secretPackage.encryptedKey);
                }
                byte[] secretBytes = JceSerializer.serialize(secretPackage);
                if (secretBytes == null || secretBytes.length == 0) {
                    throw new CryptoException("getSecret(), jce bytes of CSSecret is empty: " + secretBytes);
                }
                // The server secret is cleared because the new random key has no secret yet.
                // Re-entering the same lock works because Java monitors are reentrant.
                synchronized (this.lock) {
                    this.currentSecret.keyId = this.host.client.getKeyId();
                    this.currentSecret.randomKey = randomString;
                    this.currentSecret.secret = null;
                }
                // The request receives a copy, so later changes to currentSecret do not alter it.
                sharkSend.secretKey = copySecret();
                this.secretPair = new Pair(randomString, secretBytes);
                pair = this.secretPair;
            } else {
                // On reuse, an attached secretKey is overwritten with the cached random key; a
                // request without one gets nothing attached.
                if (sharkSend.secretKey != null) {
                    if (sharkSend.secretKey.randomKey == null) {
                        Logger.warn("KeyManager", "[shark_debug]getSecretPair(), sharkSend.secretKey.randomKey == null! sharkSeq: " + sharkSend.seq);
                    }
                    sharkSend.secretKey.randomKey = (String) this.secretPair.first;
                }
                pair = this.secretPair;
            }
        }
        return pair;
    }

    /**
     * Returns null when the reply cannot be parsed, carries an empty secret, or no random key is
     * known. The key in secretInfo takes priority; otherwise the cached pair's key is used, so
     * this must follow getSecretPair2 when no secretInfo is given.
     */
    public SecretInfo buildSecret(byte[] data, SecretInfo secretInfo) {
        SecretReply reply = (SecretReply) JceSerializer.deserialize(data, new SecretReply(), false);
        if (reply == null) {
            return null;
        }
        if (TextUtils.isEmpty(reply.secret)) {
            return null;
        }
        String randomKey;
        if (secretInfo == null || secretInfo.randomKey == null) {
            synchronized (this.lock) {
                if (this.secretPair == null || this.secretPair.first == null) {
                    return null;
                }
                randomKey = (String) this.secretPair.first;
            }
        } else {
            randomKey = secretInfo.randomKey;
        }
        SecretInfo newSecret = new SecretInfo();
        newSecret.keyId = this.host.client.getKeyId();
        newSecret.randomKey = randomKey;
        newSecret.secret = reply.secret;
        storeSecret(newSecret);
        return newSecret;
    }

    public void releaseSecret(SecretInfo secretInfo, int i) {
        // The current secret and its stored copy are cleared only when their random key matches.
        // The cached pair is cleared separately when its key matches, which forces a new key on
        // the next getSecretPair2.
        if (secretInfo != null && !TextUtils.isEmpty(secretInfo.randomKey)) {
            boolean cleared = false;
            synchronized (this.lock) {
                String currentKey = this.currentSecret.randomKey;
                if (!TextUtils.isEmpty(currentKey) && currentKey.equals(secretInfo.randomKey)) {
                    cleared = true;
                    this.currentSecret.randomKey = null;
                    this.currentSecret.secret = null;
                }
                if (this.secretPair != null && this.secretPair.first != null && ((String) this.secretPair.first).equals(secretInfo.randomKey)) {
                    this.secretPair = null;
                }
            }
            if (cleared) {
                this.host.getSecretStore().delete(this.host.client.getKeyId());
            }
        }
    }

    private void storeSecret(SecretInfo secretInfo) {
        synchronized (this.lock) {
            this.currentSecret.keyId = secretInfo.keyId;
            this.currentSecret.randomKey = secretInfo.randomKey;
            this.currentSecret.secret = secretInfo.secret;
        }
        // Saving and broadcasting happen outside the lock.
        this.host.getSecretStore().save(secretInfo);
        broadcastSecret(BroadcastConfig.getContext(), this.host.client.config.sourceName, 0, secretInfo);
    }

    private static byte[] encodePublicKey(int scheme, String key) throws CryptoException {
        if (scheme == 0) {
            return KeyEncoder.encode(AsymmetricCipher.parseKeyForScheme0(key), 0);
        }
        if (scheme == 2) {
            return KeyEncoder.encode(AsymmetricCipher.parseKeyForScheme2(key), 0);
        }
        // Scheme 1 requires a 128-character key, which is then hex-decoded. Any scheme other than
        // 0, 1 or 2 is hex-decoded without a length check.
        if (scheme == 1 && (key == null || key.length() != 128)) {
            throw new CryptoException("SM2 public key must be 128 chars! actually: " + key);
        }
        return ByteCodec.hexToBytes(key);
    }

    private String randomString(int length) {
        StringBuffer buffer = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        // Each character is drawn from the 62-character alphabet with SecureRandom, so a
        // 16-character key has 62^16 possible values.
        for (int i = 0; i < length; i++) {
            buffer.append(str.charAt(random.nextInt(str.length())));
        }
        return buffer.toString();
    }

    private static void broadcastSecret(Context context, String source, int resultCode, SecretInfo secretInfo) {
        try {
            // The action includes the app's own package name, and setPackage limits delivery to
            // that package, which must also hold the permission from BroadcastConfig. Key fields
            // are added only for result code 0, and any failure is ignored.
            Intent intent = new Intent(String.format("action.sk.got:%s", new Object[]{context.getPackageName()}));
            intent.setPackage(context.getPackageName());
            intent.putExtra("k.s.p", source);
            intent.putExtra("k.rc", resultCode);
            if (resultCode == 0 && secretInfo != null) {
                intent.putExtra("k.sc.a", secretInfo.keyId);
                intent.putExtra("k.sc.k", secretInfo.randomKey);
                intent.putExtra("k.sc.s", secretInfo.secret);
            }
            context.sendBroadcast(intent, BroadcastConfig.getPermission());
        } catch (Throwable th) {
        }
    }
}
