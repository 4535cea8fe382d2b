/*
 * Both methods return GlobalAdManager.getInstance() typed as AdInitializer; getAdInitializer
 * simply calls getInitializer, and the private constructor prevents instances.
 */
package app.ads.provider;

import app.ads.core.AdInitializer;

import com.miui.optimizecenter.information.GlobalAdManager;

/**
 * Hands out the ad SDK initializer. Asking for it starts the SDK's initialization once.
 */
public final class AdServiceProvider {
    private AdServiceProvider() {
    }

    public static AdInitializer getInitializer() {
        return GlobalAdManager.getInstance();
    }

    public static AdInitializer getAdInitializer() {
        return getInitializer();
    }
}
