// Stand-in for the AppMetrica analytics SDK, which is not on this machine: only the members the app
// calls. It only logs; nothing is sent.
package io.appmetrica.analytics;

import android.content.Context;
import android.util.Log;

public final class ModulesFacade {
    private static final String TAG = "AppMetrica";

    private ModulesFacade() {
    }

    public static void setSessionExtra(String key, byte[] value) {
        Log.d(TAG, "session extra " + key + " (" + (value == null ? 0 : value.length) + " bytes)");
    }

    /**
     * Both the context and the API key are ignored, and every call makes a new reporter that only
     * logs, unlike AppMetrica, which gives the reporter bound to that key.
     */
    public static IModuleReporter getModuleReporter(Context context, String apiKey) {
        return (key, value) -> Log.d(TAG, "module session extra " + key + " (" + (value == null ? 0 : value.length) + " bytes)");
    }
}
