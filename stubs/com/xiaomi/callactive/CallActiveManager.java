// Stand-in for the cleaning SDK's call-activation manager (com.xiaomi.callactive.CallActiveManager),
// whose activation reporting talks to the SDK's servers. Plain stand-in: it records nothing and
// sends nothing.
package com.xiaomi.callactive;

import android.content.Context;
import android.util.Log;

public class CallActiveManager {
    private static final String TAG = "CallActiveManager";
    private static final CallActiveManager INSTANCE = new CallActiveManager();

    public static CallActiveManager getInstance() {
        return INSTANCE;
    }

    public void handleActive(Context context) {
        Log.d(TAG, "handleActive: no activation server in this build");
    }

    public void refreshState(Context context) {
        Log.d(TAG, "refreshState: no activation server in this build");
    }
}
