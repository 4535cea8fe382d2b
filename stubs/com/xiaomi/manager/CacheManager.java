// Stand-in for the cleaning SDK's cloud-cache manager (com.xiaomi.manager.CacheManager), which
// keeps the SDK's downloaded rule caches. Plain stand-in: it only keeps the context it is given.
package com.xiaomi.manager;

import android.content.Context;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private Context context;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Context context) {
        this.context = context;
    }

    public synchronized Context getContext() {
        return context;
    }
}
