package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import miui.os.Build;

/**
 * Network checks for background work (timed scan, database update, ads).
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the app may use the network. International builds have no per-app network
     * permission dialog, so they are always allowed; other builds follow the system's
     * "network access" answer for this app, which is allowed unless it was turned off.
     */
    public static boolean isNetworkAllowed(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.IS_INTERNATIONAL_BUILD) {
            return true;
        }
        return android.provider.Settings.Secure.getInt(context.getContentResolver(),
                "cleaner_network_access_disabled", 0) == 0;
    }
}
