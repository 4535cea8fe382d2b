/*
 * Supplies KeyPairStore's addresses, keys and types from ServerConfig's statics and the
 * PELMELIXContext environment map, so ServerConfig.initialize must have run for the endpoint
 * getters to return data. Channel 1 selects different key material and key ids from other
 * channels. ServerConfig.isAbroad and ScanFlags.isInternational choose between domestic and
 * overseas variants. The scene number picks one carrier-specific default address, and any other
 * scene returns the full IP list. An environment tcp_server_address disables IPv6.
 */
package pelmelix.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pelmelix.common.PELMELIXContext;

/**
 * {@code SharkServerConfig} supplies the shark server addresses and keys taken from {@link ServerConfig}.
 */
public class SharkServerConfig extends KeyPairStore {
    /**
     * Evaluated once, when the class is loaded.
     */
    public static final int type = ScanFlags.getType();
    public static final String nullString = null;
    String httpServerUrl;
    String tcpServerAddress;

    /**
     * Environment values are captured once per instance, so later changes to the map are not seen.
     */
    public SharkServerConfig() {
        this.tcpServerAddress = PELMELIXContext.getStrFromEnvMap("tcp_server_address");
        this.httpServerUrl = PELMELIXContext.getStrFromEnvMap("http_server_url");
    }

    private boolean isTypeOne(int type) {
        if (type == 1) {
            return true;
        }
        return false;
    }

    @Override
    public List<String> getHttpUrlsIPv4(int channel, int scene) {
        SharkLog.info("shark_PubSharkConfig", "getHttpUrlsForIPv4Report");
        List<String> list = new ArrayList<String>();
        list.add(ServerConfig.getHttpUrl());
        return list;
    }

    @Override
    public List<String> getHttpUrlsIPv6(int channel, int scene) {
        SharkLog.info("shark_PubSharkConfig", "getHttpUrlsIPv6");
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(ServerConfig.getHttpUrlV6())) {
            list.add(ServerConfig.getHttpUrlV6());
        }
        return list;
    }

    @Override
    public int getSdkType() {
        if (ScanFlags.isInternational())
            return 2;
        return 1;
    }

    @Override
    public String getPublicKey(int channel) {
        if (isTypeOne(channel)) {
            if (ServerConfig.isAbroad()) {
                if (ScanFlags.isInternational())
                    return "-----BEGIN PUBLIC KEY-----\n" +
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAknqpbypWm074AydrO4Wu\n" +
                            "iqIAmK0Xcaasm3RjjhUog6+bFJEC5rKiaMv76nDghouf9XjeJy57QsYygbtNiyAx\n" +
                            "nA0le1mv3TnLxxatzZKZZxzafcDyNOrDiCZDkb+phe7phPU+bI7ENSgUn4qip1Qv\n" +
                            "xJqsvBRRgrhk1/aQHoIL3VRywbfQqFWKpFklmvJ7dYBA1FwayiuAKp7uY71COShU\n" +
                            "Q55MWRr5H9f4RMSme2A5HfnokNBiA3jnAY9Icf0fFKy754Ak6E+XyUZ0YfAEWnKV\n" +
                            "X+XEWp/xrBGWHamgsTm8mJFG3VyQRQzdtO8maY1hlBTM7xz+gBrbbkplLS98Debc\n" +
                            "swIDAQAB\n" +
                            "-----END PUBLIC KEY-----";
                return "56f386008a13359faca41aae2e6eb8d641a967df6e05bbe7d469a09dc71f2ba300ca1b060fe9e10e9ff44d1fd5942898997f917067e0a241484fc79f123019b6";
            }
            return "d9140dd439ed059c554004dc94aca47ba66eebf45fb5bdb4cab3015143a4e67f435c7c4328b47fceb3b2873f75ece90e69f4f4eae95be0bdb3861ecccea2d488";
        }
        if (ServerConfig.isAbroad()) {
            return "56f386008a13359faca41aae2e6eb8d641a967df6e05bbe7d469a09dc71f2ba300ca1b060fe9e10e9ff44d1fd5942898997f917067e0a241484fc79f123019b6";
        }
        return "74cb851eaf447e152d21a73c8802d8f0f461801d98b582966a1b320477f7fbb147a317bc2f9fbcf94ca2d0e285c83322df8f21efd5e315742d039b6bd28740fa";
    }

    @Override
    public List getHttpUrls(int channel, int scene) {
        SharkLog.info("shark_PubSharkConfig", "getHttpUrls");
        List list = new ArrayList();
        if (!TextUtils.isEmpty(ServerConfig.getHttpUrl())) {
            list.add(ServerConfig.getHttpUrl());
        }
        return list;
    }

    @Override
    public boolean isSupportIPv6() {
        if (!TextUtils.isEmpty(tcpServerAddress)) {
            SharkLog.info("shark_PubSharkConfig", "isSupportIPv6 false");
            return false;
        }
        if (!TextUtils.isEmpty(ServerConfig.getTcpHostV6()) && !TextUtils.isEmpty(ServerConfig.getHttpUrlV6())) {
            return true;
        }
        return false;
    }

    @Override
    public List getTcpDomainPorts(int channel, int scene) {
        SharkLog.info("shark_PubSharkConfig", "getTcpDomainPorts");
        List list = new ArrayList();
        list.add(ServerConfig.getTcpHost());
        return list;
    }

    @Override
    public List getTcpDomainPortsIPv6(int channel, int scene) {
        SharkLog.info("shark_PubSharkConfig", "getTcpDomainPortsIPv6");
        List list = new ArrayList();
        if (!TextUtils.isEmpty(ServerConfig.getTcpHostV6())) {
            list.add(ServerConfig.getTcpHostV6());
        }
        return list;
    }

    @Override
    public List getTcpIPPorts(int channel, int scene) {
        SharkLog.info("shark_PubSharkConfig", "getTcpIPPorts");
        List<String> list = new ArrayList<String>();
        if (PELMELIXContext.getStrFromEnvMap("use_ip_list").equals("false")) {
            return list;
        }
        switch (scene) {
            default: {
                if (!ServerConfig.getIpv4List().isEmpty()) {
                    list.addAll(ServerConfig.getIpv4List());
                    return list;
                }

                return list;
            }
            case 2:
                if ((TextUtils.isEmpty(ServerConfig.getTcpDefaultIpPortCt()))) {
                    return list;
                }
                list.add(ServerConfig.getTcpDefaultIpPortCt());
                return list;
            case 1:
                if (TextUtils.isEmpty(ServerConfig.getTcpDefaultIpPortCu())) {
                    return list;
                } else {
                    list.add(ServerConfig.getTcpDefaultIpPortCu());
                    return list;
                }
            case 0:
                if (TextUtils.isEmpty(ServerConfig.getTcpDefaultIpPortCm())) {
                    return list;
                }
                list.add(ServerConfig.getTcpDefaultIpPortCm());
                return list;
        }
    }

    @Override
    public int getChannelType() {
        if (ScanFlags.isInternational())
            return 3;
        return 2;
    }

    @Override
    public String getKeyId(int channel) {
        if (isTypeOne(channel)) {
            return (!ServerConfig.isAbroad() ? "test_keyid" : "app_secure_sdk_overseas");
        }
        return (!ServerConfig.isAbroad() ? "app_secure_sdk" : "app_secure_sdk_overseas");
    }

    @Override
    public List getTcpIPPortsIPv6(int channel, int scene) {
        SharkLog.info("shark_PubSharkConfig", "getTcpIPPortsIPv6");
        List<String> list = new ArrayList<String>();
        if (PELMELIXContext.getStrFromEnvMap("use_ip_list").equals("false")) {
            return list;
        }
        switch (scene) {
            default: {
                if (!ServerConfig.getIpv6List().isEmpty()) {
                    list.addAll(ServerConfig.getIpv6List());
                    return list;
                }

                return list;
            }
            case 2:
                if ((TextUtils.isEmpty(ServerConfig.getTcpDefaultIpPortCtV6()))) {
                    return list;
                }
                list.add(ServerConfig.getTcpDefaultIpPortCtV6());
                return list;
            case 1:
                if (TextUtils.isEmpty(ServerConfig.getTcpDefaultIpPortCuV6())) {
                    return list;
                } else {
                    list.add(ServerConfig.getTcpDefaultIpPortCuV6());
                    return list;
                }
            case 0:
                if (TextUtils.isEmpty(ServerConfig.getTcpDefaultIpPortCmV6())) {
                    return list;
                }
                list.add(ServerConfig.getTcpDefaultIpPortCmV6());
                return list;
        }
    }

    public static boolean isEnabled() {
        return false;
    }

    /**
     * Returns 1 when configName contains "_pre", and 0 otherwise.
     */
    public static int getTestFlag() {
        boolean bTest;
        bTest = ServerConfig.isPre();

        if (bTest) {
            SharkLog.debug("shark_PubSharkConfig", (Object) ("bTest:[" + bTest + "]"));
            return 1;
        }
        return 0;
    }

    public static String getInstanceName() {
        return "Main";
    }

    /**
     * For example, package "com.example.app" yields "com.example.app_TMF_TMS".
     */
    public static String getSharkTag() {
        return (PELMELIXContext.getApplicaionContext().getPackageName() + '_' + "TMF" + "_TMS");
    }
}
