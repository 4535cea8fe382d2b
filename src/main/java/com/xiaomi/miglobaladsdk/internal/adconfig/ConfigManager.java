/*
 * Process-wide holder for one AdConfig, which stays null until setConfig is called.
 */
package com.xiaomi.miglobaladsdk.internal.adconfig;

public class ConfigManager {

    private AdConfig config;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setConfig(AdConfig config) {
        this.config = config;
    }

    public AdConfig getConfig() {
        return this.config;
    }

    /**
     * Class initialization on the first getInstance call builds the instance exactly once.
     */
    private static class InstanceHolder {
        static ConfigManager instance = new ConfigManager();
    }
}
