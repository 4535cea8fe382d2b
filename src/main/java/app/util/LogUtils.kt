/*
 * Debug and info logging that is written only while DebugConfig.DEBUG is on.
 */
package app.util

import android.util.Log
import debug.DebugConfig

object LogUtils {
    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        if (DebugConfig.DEBUG) {
            Log.d(tag, msg!!)
        }
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        if (DebugConfig.DEBUG) {
            Log.i(tag, msg!!)
        }
    }
}
