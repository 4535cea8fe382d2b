/*
 * Reads and writes one integer system setting as a boolean, where 1 means enabled.
 */
package settings

import android.content.Context
import android.provider.Settings

object AntiSpamSettings {
    @JvmStatic
    fun isAntiSpamEnabled(context: Context): Boolean {
        // A missing setting reads as 1, so the default is enabled.
        val value = Settings.System.getInt(
            context.contentResolver,
            "antispam_mode_enable", 1
        )
        return value == 1
    }

    // maps boolean -> int 1/0
    @JvmStatic
    fun setAntiSpamEnabled(context: Context, enabled: Boolean) {
        Settings.System.putInt(
            context.contentResolver,
            "antispam_mode_enable",
            if (enabled) 1 else 0
        )
    }
}
