/*
 * Writes boolean values into system settings as 1 or 0, logging and swallowing any exception
 * instead of passing it on.
 */
package settings

import android.content.ContentResolver
import android.provider.Settings
import android.provider.SystemSettings
import android.util.Log

object SettingsCompat : SystemSettings.System() {
    private val modes: MutableList<Int> = ArrayList<Int>()

    init {
        modes.add(2)
        modes.add(1)
        modes.add(3)
    }

    @JvmStatic
    fun putBoolean(resolver: ContentResolver?, key: String?, `val`: Boolean) {
        try {
            // A failed write, such as one refused for missing permission, ends in the log line
            // below and the caller learns nothing.
            Settings.System.putInt(resolver, key, if (`val`) 1 else 0)
        } catch (e: Exception) {
            Log.e("SettingsCompat", "putBoolean: $key", e)
        }
    }
}
