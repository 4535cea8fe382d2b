/*
 * Reads an encrypted key/value configuration into a ConfigStore and looks up values in it, falling
 * back to a default. Both loaders follow the same order: parse a header from the start of the
 * stream, read the remaining bytes, hash them, compare that hash with the header's digest in hex,
 * decrypt, select the optional section, then load. getValue reads only the file resolved by
 * StreamUtil. getValueWithFallback also tries the asset of the same name when the file yields an
 * empty store.
 */
package pelmelix.internal;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pelmelix.common.PELMELIXContext;
import pelmelix.common.tcc.TccCryptor;

public abstract class ConfigReader {
    /**
     * Never returns null: a missing path, a missing file, a digest mismatch or any Throwable
     * returns the store as it stands, which is empty unless loading had already begun.
     */
    private static ConfigStore loadFromFile(Context context, String name, String section) {
        ConfigStore configStore = new ConfigStore();
        FileInputStream inputStream = null;
        String filePath = StreamUtil.getFilePath(context, name, null);
        if (filePath == null || filePath.length() == 0) {
            return configStore;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return configStore;
        }
        try {
            inputStream = new FileInputStream(file);
            // Parsing consumes the header bytes, so the read below sees only the payload.
            ConfigHeader parseHeader = ConfigHeaderParser.parse(inputStream);
            // available() is taken after the header, so the buffer is sized to the remaining
            // payload.
            byte[] content = new byte[inputStream.available()];

            inputStream.read(content);

            byte[] digest = HashUtil.hash(content);

            // the digest stored in the header must match the still encrypted content
            if (!DigestUtil.toHex(digest).equals(DigestUtil.toHex(parseHeader.digest))) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }

                return configStore;
            }

            // Decryption runs only after the digest check, because the digest covers the
            // ciphertext.
            content = TccCryptor.decrypt(content, null);
            // A null or empty section leaves the store's own default section.
            if (section != null && section.length() > 0) {
                configStore.setSection(section);
            }
            configStore.load(content);
        } catch (Throwable ignored) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable ignored) {
            }
        }

        return configStore;
    }

    /**
     * Uses the PELMELIXContext context when one is set, and the given context otherwise. Returns null
     * on IOException and an empty store on a digest mismatch. Other exceptions are not caught
     * here.
     */
    private static ConfigStore loadFromAssets(Context context, String name, String section) {
        ConfigStore configStore = new ConfigStore();
        Context instanceContext = PELMELIXContext.getCurrentContext();
        if (instanceContext == null)
            instanceContext = context;
        try {
            InputStream inputStream = instanceContext.getResources().getAssets().open(name, AssetManager.ACCESS_RANDOM);
            ConfigHeader parseHeader = ConfigHeaderParser.parse(inputStream);
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            byte[] digest = HashUtil.hash(data);
            // On a mismatch the store stays empty and no exception is raised.
            if (DigestUtil.toHex(digest).equals(DigestUtil.toHex(parseHeader.digest))) {
                byte[] content = TccCryptor.decrypt(data, null);
                if (section != null && section.length() > 0)
                    configStore.setSection(section);
                configStore.load(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
            configStore = null;
        }
        return configStore;
    }

    /**
     * Consults only the file store, never assets; a null from store.get keeps defaultValue, and
     * exceptions from get are logged and also yield defaultValue.
     */
    public static Object getValue(Context context, String name, String key, Object defaultValue, String section) {
        if (name == null || key == null) return defaultValue;
        ConfigStore configStore = loadFromFile(context, name, section);
        try {
            Object result = configStore.get(key, defaultValue);
            if (result != null)
                defaultValue = result;
        } catch (Exception e) {
            e.printStackTrace();
            SharkLog.warn("deepclean", (Object) ("head error::" + e.toString()));
        }

        return defaultValue;
    }

    public static Object getValueWithFallback(Context context, String name, String key, Object defaultValue, String section) {
        if (name == null || key == null) return defaultValue;
        ConfigStore store = loadFromFile(context, name, section);
        // loadFromFile never returns null, so isEmpty is what triggers the asset fallback,
        // covering a missing file, a bad digest and read errors.
        if (store == null || store.isEmpty()) {
            store = loadFromAssets(context, name, section);
        }
        Object result = defaultValue;
        try {
            // If loadFromAssets returned null after an IOException, this call throws a
            // NullPointerException, which the catch turns into a return of defaultValue.
            Object value = store.get(key, defaultValue);
            if (value != null) result = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
