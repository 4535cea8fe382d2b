// Stand-in for a utility class of the ad SDK's "zeus" utilities, which are not on this machine:
// only the members the app calls.
package com.miui.zeus.utils.android;

import android.app.Application;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    public static String getCurrentProcessName() {
        return getProcessName();
    }
}
