/*
 * Returns the platform ANDROID_ID read through the content resolver, giving an empty string
 * instead of null when the context or the value is missing.
 */
package identity;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id that international builds report: the platform's ANDROID_ID for this app.
 */
public class DeviceIdentifier {

    public static String getId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
