// Stand-in for a utility class of the ad SDK's "zeus" utilities, which are not on this machine:
// only the members the app calls. The SDK's cache root is a folder in the app's cache dir.
package com.miui.zeus.utils;

import android.content.Context;

import java.io.File;

public final class AppEnv {
    private AppEnv() {
    }

    public static String getCacheRootDir(Context context) {
        return new File(context.getCacheDir(), "zeus").getAbsolutePath();
    }
}
