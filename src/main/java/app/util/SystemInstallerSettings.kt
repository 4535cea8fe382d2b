/*
 * Reads and writes auto-update settings through named calls on a content provider client, acquired
 * once at construction from the application context. Each getter sends a call and reads one key
 * from the returned Bundle. It falls back to -1 or false when the client is null or the call
 * fails. setAutoUpdate sends the value as the call's string argument.
 */
package app.util

import android.content.ContentProviderClient
import android.content.Context
import android.net.Uri
import android.os.BaseBundle
import android.util.Log
import debug.DebugConfig

/**
 * 通过 com.xiaomi.discover.preferences 提供者读取与设置自动更新配置。
 */
class SystemInstallerSettings(context: Context) {
    private val context: Context?
    private var client: ContentProviderClient? = null
    private var initialized = false
    val autoUpdate: Int
        get() {
            client?.let { client ->
                try {
                    // A null Bundle makes !! throw, and the catch then lets the getter return -1.
                    return client.call("getAutoUpdate", null, null)!!.getInt("autoUpdate")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return -1
        }

    fun isMeteredUpdateConfirmNeeded(): Boolean {
        if (client != null) {
            try {
                return client!!.call("isMeteredUpdateConfirmNeededByRegion", null, null)!!
                    .getBoolean("isMeteredUpdateConfirmNeededByRegion")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    fun isMeteredUpdateAnswered(): Boolean {
        if (client != null) {
            try {
                // Unlike the other getters, this one checks the Bundle for null. The method name
                // sent differs from the key read.
                val bundle: BaseBundle? = client!!.call("isMeteredUpdateAnsweredV2", null, null)
                if (bundle != null) {
                    return bundle.getBoolean("isMeteredUpdateAnswered")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    fun setAutoUpdate(value: Int) {
        if (client != null) {
            try {
                // The int is sent as its decimal string in the arg parameter, with no extras.
                client!!.call("setAutoUpdate", value.toString() + "", null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val AUTHORITY = "com.xiaomi.discover.preferences"
        private const val URI = "content://$AUTHORITY"
        private const val TAG = "SystemInstallerSettings"
    }

    init {
        // Keeping the application context, not the given one, avoids holding on to a caller such
        // as an Activity.
        this.context = context.applicationContext
        initClient()
    }

    private fun initClient() {
        if (!initialized) {
            if (context == null) return
            val contentResolver = context.contentResolver
            // acquireContentProviderClient returns null when no provider has this authority, which
            // leaves every call on its fallback path. initialized is set either way, so no second
            // attempt is made.
            client = contentResolver.acquireContentProviderClient(Uri.parse(URI))
            initialized = true
            if (DebugConfig.CLOUD_DEBUG) {
                Log.i(TAG, "init: $client")
            }
        }
    }
}
