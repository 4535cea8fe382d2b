/*
 * Gives each binding client a new GarbageCheck binder built on this service.
 */
package com.miui.optimizecenter.garbagecheck

import android.app.Service
import android.content.Intent
import android.os.IBinder

class GarbageCheckService : Service() {
    override fun onBind(intent: Intent): IBinder {
        return GarbageCheck(this).asBinder()
    }
}
