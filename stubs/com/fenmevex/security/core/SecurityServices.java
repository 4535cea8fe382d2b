// Stand-in for the cleaning SDK's security services (com.fenmevex.security.core.SecurityServices),
// which run the SDK's cloud rule updates. Plain stand-in: no rule data is ever downloaded, so the
// data version is the empty string.
package com.fenmevex.security.core;

import android.content.Context;

public class SecurityServices {
    private static final SecurityServices INSTANCE = new SecurityServices();
    private Context context;

    public static SecurityServices getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context;
    }

    public void start() {
    }

    public String getDataVersion() {
        return "";
    }
}
