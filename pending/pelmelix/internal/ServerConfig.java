/*
 * Holds process-wide server endpoints that are read from a JSON asset under configurations/.
 * selectConfig must run first to set configName, either to the given name or to the first asset
 * whose name starts with "configuration_". initialize then opens that asset, decrypts it when the
 * name ends with "_e.json", and copies the "ipConfig" object into static fields that the getters
 * return unchanged. isAbroad and isPre derive flags from substrings of the chosen name. Every
 * getter returns null or an empty list until initialize succeeds.
 */
package pelmelix.internal;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pelmelix.common.tcc.TccCryptor;

public abstract class ServerConfig {
    /**
     * parseIpConfig appends to these lists, and nothing in this class clears them.
     */
    private static List ipv4List = new ArrayList<>();
    private static List ipv6List = new ArrayList<>();
    /**
     * Empty means no configuration has been selected. It stays non-null so that isAbroad and isPre
     * can call isBlank safely, and failures reset it to "".
     */
    private static String configName = "";
    private static String httpUrl = null;
    private static String httpUrlV6 = null;
    private static String tcpDefaultIpPortCm = null;
    private static String tcpDefaultIpPortCmV6 = null;
    private static String tcpDefaultIpPortCt = null;
    private static String tcpDefaultIpPortCtV6 = null;
    private static String tcpDefaultIpPortCu = null;
    private static String tcpDefaultIpPortCuV6 = null;
    private static String tcpHost = null;
    private static String tcpHostV6 = null;

    public static String getConfigName() {
        return configName;
    }

    /**
     * getString and getJSONArray throw JSONException for any missing key, so all ten strings and
     * both arrays are required. Fields assigned before the failing key keep their new values.
     */
    private static void parseIpConfig(JSONObject json) throws JSONException {
        tcpHost = json.getString("tcpHost");
        tcpDefaultIpPortCm = json.getString("tcpDefaultIpPortCm");
        tcpDefaultIpPortCu = json.getString("tcpDefaultIpPortCu");
        tcpDefaultIpPortCt = json.getString("tcpDefaultIpPortCt");
        httpUrl = json.getString("httpUrl");
        tcpHostV6 = json.getString("tcpHostV6");
        tcpDefaultIpPortCmV6 = json.getString("tcpDefaultIpPortCmV6");
        tcpDefaultIpPortCuV6 = json.getString("tcpDefaultIpPortCuV6");
        tcpDefaultIpPortCtV6 = json.getString("tcpDefaultIpPortCtV6");
        httpUrlV6 = json.getString("httpUrlV6");
        JSONArray array = json.getJSONArray("ipv4list");

        for (int i = 0; i < array.length(); ++i) {
            ipv4List.add(array.getString(i));
        }

        array = json.getJSONArray("ipv6list");

        for (int i = 0; i < array.length(); ++i) {
            ipv6List.add(array.getString(i));
        }

    }

    /**
     * Returns -1 when no name was selected, 1 on success, and 0 when reading or parsing fails. In
     * the failure case it also clears configName, so isAbroad and isPre then return false.
     */
    public static int initialize(Context context) {
        if (configName == null || configName.isBlank()) {
            Log.e("PELMELIX_init", "TMS configuration file does not exist !");
            return -1;
        }
        InputStream streams = null;
        try {
            long time = System.currentTimeMillis();
            streams = context.getAssets().open("configurations/" + configName);
            String cont;
            // For example, "configuration_abroad_e.json" is decrypted as a whole and also makes
            // isAbroad true. Other names are read as plain text.
            if (configName.endsWith("_e.json")) {
                byte[] buf = new byte[streams.available()];
                streams.read(buf);
                // The decrypted bytes are decoded with the platform default charset.
                cont = new String(TccCryptor.decrypt(buf, null));
            } else {
                cont = StreamUtil.readString(streams);
            }
            // The top-level object must contain an "ipConfig" object, or a JSONException leads to
            // the return of 0.
            JSONObject ipConfig = (new JSONObject(new JSONTokener(cont))).getJSONObject("ipConfig");
            parseIpConfig(ipConfig);
            SharkLog.info("FileConfigurations", "initializetime:" + (System.currentTimeMillis() - time));
            return 1;
        } catch (JSONException | IOException e) {
            Log.e("PELMELIX_init", "TMS configuration file is corrupt !");
            configName = "";
            SharkLog.error("FileConfigurations", "Failed to initialize configuration", e);
            return 0;
        } finally {
            if (streams != null) {
                try {
                    streams.close();
                } catch (IOException e) {
                    SharkLog.error("FileConfigurations", "Failed to initialize configuration", e);
                }
            }
        }
    }

    /**
     * Only chooses the name and never opens the file. With a null or blank name it takes the first
     * match in the order that AssetManager.list returns. It returns false when nothing matches, or
     * when listing throws, in which case it also clears configName.
     */
    public static boolean selectConfig(Context context, String name) {
        try {
            if (name == null || name.isBlank()) {
                String[] assetFiles = context.getAssets().list("configurations/");
                if (assetFiles != null) {
                    for (String item : assetFiles) {
                        if (item.startsWith("configuration_")) {
                            name = item;
                            break;
                        }
                    }
                }
            }
            if (name == null || name.isBlank()) {
                Log.e("PELMELIX_init", "TMS configuration file does not exist !");
                return false;
            }
            SharkLog.info("FileConfigurations", "configuration name:" + name);
            configName = name;
            return true;
        } catch (IOException e) {
            Log.e("PELMELIX_init", "TMS configuration file is corrupt !");
            configName = "";
            SharkLog.error("FileConfigurations", "Failed to initialize configuration", e);
            return false;
        }
    }

    public static String getHttpUrl() {
        return httpUrl;
    }

    public static String getHttpUrlV6() {
        return httpUrlV6;
    }

    public static List getIpv4List() {
        return ipv4List;
    }

    public static List getIpv6List() {
        return ipv6List;
    }

    public static String getTcpDefaultIpPortCm() {
        return tcpDefaultIpPortCm;
    }

    public static String getTcpDefaultIpPortCmV6() {
        return tcpDefaultIpPortCmV6;
    }

    public static String getTcpDefaultIpPortCt() {
        return tcpDefaultIpPortCt;
    }

    public static String getTcpDefaultIpPortCtV6() {
        return tcpDefaultIpPortCtV6;
    }

    public static String getTcpDefaultIpPortCu() {
        return tcpDefaultIpPortCu;
    }

    public static String getTcpDefaultIpPortCuV6() {
        return tcpDefaultIpPortCuV6;
    }

    public static String getTcpHost() {
        return tcpHost;
    }

    public static String getTcpHostV6() {
        return tcpHostV6;
    }

    public static boolean isAbroad() {
        // For example, "configuration_abroad.json" gives true and "configuration_pre.json" gives
        // false.
        if (configName.isBlank()) {
            return false;
        }
        return configName.contains("_abroad");
    }

    public static boolean isPre() {
        if (configName.isBlank()) {
            return false;
        }
        return configName.contains("_pre");
    }
}
