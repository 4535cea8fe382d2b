/*
 * Forwards a session origin name unchanged to the ad SDK's MiAdManager.setSessionFrom.
 */
package app.ads.core;

import com.xiaomi.miglobaladsdk.MiAdManager;

public abstract class AdSession {
    public static void setSessionFrom(String place) {
        MiAdManager.setSessionFrom(place);
    }
}
