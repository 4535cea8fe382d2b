/*
 * Bound Android service; every onBind call builds a new DirInfoQueryManager and returns its
 * binder.
 */
package com.miui.optimizecenter.dirinfo

import android.app.Service
import android.content.Intent
import android.os.IBinder

class DirInfoQueryService : Service() {
    override fun onBind(intent: Intent): IBinder {
        return DirInfoQueryManager(this).asBinder()
    }
}
