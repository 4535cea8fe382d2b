/*
 * Holds the endpoint URLs for the main and style config requests in production and staging forms.
 * Each staging form joins a decoded host name with the same path as its production counterpart.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import com.xiaomi.utils.Base64Utils;

public class ConfigConstant {
    public static final String SDK_CONFIG_HOST = "https://api.ads-config.example/config/v2/getdspconfig";
    public static final String SDK_STYLE_CONFIG_HOST = "https://api.ads-config.example/config/v2/getstyleconfig";
    public static final String SDK_CONFIG_HOST_STAGING = "https://"
            + Base64Utils.decode("dGVzdC5hZC5pbnRsLnhpYW9taS5jb20=") + "/config/v2/getdspconfig";
    public static final String SDK_STYLE_CONFIG_HOST_STAGING = "https://"
            + Base64Utils.decode("dGVzdC5hZC5pbnRsLnhpYW9taS5jb20=") + "/config/v2/getstyleconfig";
    /**
     * The private constructor means the class only serves as a holder for its constants.
     */
    private ConfigConstant() {
    }
}
