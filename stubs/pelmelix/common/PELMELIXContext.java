// Stand-in for the Tencent cleaning SDK (pelmelix): the SDK's global context. Own code, written
// from the callers. There is no server here: network switches are only stored, and the licence
// check always refuses (nothing in the app is gated on it, and nothing may make it pass).
package pelmelix.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class PELMELIXContext {
    private static Context sContext;
    private static boolean sAutoConnection = true;
    private static final Map<String, String> sConfig = new HashMap<>();

    private PELMELIXContext() {
    }

    public static synchronized void setAutoConnectionSwitch(boolean on) {
        sAutoConnection = on;
    }

    public static synchronized boolean isAutoConnection() {
        return sAutoConnection;
    }

    /**
     * Keeps the application context and the host's settings. The local engine needs nothing
     * else, so it is ready once a context is given.
     */
    public static synchronized boolean init(Context context, Object unused, ITMSApplicaionConfig config) {
        if (context == null) {
            return false;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Map<String, String> defaults = new HashMap<>();
        defaults.put("use_ip_list", "false");
        Map<String, String> chosen = config != null ? config.config(defaults) : defaults;
        sConfig.clear();
        if (chosen != null) {
            sConfig.putAll(chosen);
        }
        return true;
    }

    public static synchronized Context getApplicationContext() {
        return sContext;
    }

    /**
     * The licence check of the SDK: there is no licence here, so it always refuses.
     */
    public static boolean checkLicenceSafeState() {
        return false;
    }
}
