/*
 * Decides whether background work may go online. isNetworkConnected looks at the active network,
 * and isNetworkAllowed puts a build-type shortcut in front of that check.
 */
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
        // getActiveNetworkInfo is null when no network is active. A network that is present but
        // not yet connected also counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether background work may use the network now. International builds ask no per-app
     * network consent, so only other builds require a connection to be up.
     */
    public static boolean isNetworkAllowed(Context context) {
        if (context == null) {
            return false;
        }
        // On international builds this returns true even with no connection up, so work there
        // meets network failures rather than a false here.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return true;
        }
        return isNetworkConnected(context);
    }
}
