/*
 * Classifies the device's current connection. getNetworkSubtype reads the active network from
 * ConnectivityManager and returns 0 for no connection, a missing service or any exception, -1 for
 * Wi-Fi, and otherwise the network's subtype code. toNetworkType sorts that code into a
 * NetworkType, and getNetworkTypeName returns the constant's name. getSimOperator2 separately
 * reads the SIM operator string and returns null if the call throws.
 */
package com.xiaomi.miglobaladsdk.internal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.miui.zeus.logger.MLog;

public final class NetworkUtils {

    private static String TAG = "NetworkUtils";

    private static NetworkType getNetworkType(Context context) {
        return toNetworkType(getNetworkSubtype(context));
    }

    public static String getSimOperator2(Context context) {

        String str = null;
        try {
            return ((TelephonyManager) context.getSystemService(
                    "phone")).getSimOperator();
        } catch (Exception e) {
            MLog.e(TAG, "Get MCC/MNC exception", e);
            // The exception path returns null, so callers must handle a missing operator.
            return str;
        }

    }

    public static int getNetworkSubtype(Context context) {

        // Zero doubles as the "not connected" result, and toNetworkType maps it to NONE.
        int i = 0;
        if (context == null) {
            return i;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    "connectivity");
            if (connectivityManager == null) {
                return i;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                return i;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // -1 is kept apart from the subtype codes so that toNetworkType can tell Wi-Fi
                // from mobile.
                return -1;
            } else {
                // Any other connected type reports its subtype, so one that reports 0 ends up
                // classified as NONE.
                return activeNetworkInfo.getSubtype();
            }

        } catch (Exception e) {
            Log.e(TAG, "get net type exception", e);
            return i;
        }
    }

    /**
     * For example, a Wi-Fi connection gives "WIFI" and no connection gives "NONE".
     */
    public static String getNetworkTypeName(Context context) {

        return getNetworkType(context).name();
    }

    private static NetworkType toNetworkType(int networkSubtype) {
        // For example, subtype 13 gives MN4G and 20 gives MN5G, while any code not listed here
        // falls to NONE.
        switch (networkSubtype) {
            case -1:
                return NetworkType.WIFI;
            case 0:
                return NetworkType.NONE;
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return NetworkType.MN2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                return NetworkType.MN3G;
            case 13:
            case 18:
            case 19:
                return NetworkType.MN4G;
            case 20:
                return NetworkType.MN5G;
            default:
                return NetworkType.NONE;
        }
    }


}
