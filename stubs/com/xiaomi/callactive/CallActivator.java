// Stand-in for the cleaning SDK's activator (com.xiaomi.callactive.CallActivator), which reports
// the service's activation to the SDK's servers. Plain stand-in: it sends nothing.
package com.xiaomi.callactive;

import android.content.Context;
import android.util.Log;

public class CallActivator {
    private static final CallActivator INSTANCE = new CallActivator();

    public static CallActivator getInstance() {
        return INSTANCE;
    }

    public void activate(Context context) {
        Log.d("CallActivator", "activate: no activation server in this build");
    }
}
