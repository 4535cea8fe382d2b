/*
 * A service that refuses binding and stops itself on every start, asking not to be restarted if
 * its process is killed.
 */
package com.miui.optimizecenter

import android.app.Service
import android.content.Intent
import android.os.IBinder

class EmptyService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        stopSelf()
        return START_NOT_STICKY
    }
}
