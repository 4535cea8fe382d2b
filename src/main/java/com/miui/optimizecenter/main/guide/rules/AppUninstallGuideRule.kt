/*
 * Supplies the tag, texts and action intent of a guide that suggests uninstalling apps, and
 * decides in isMatch when it applies.
 */
package com.miui.optimizecenter.main.guide.rules

import android.content.Intent
import android.text.format.DateUtils
import androidx.annotation.Keep
import com.miui.optimizecenter.R
import guide.GuideManager
import app.util.DataSettingsHelper
import java.text.NumberFormat

@Keep
class AppUninstallGuideRule(mGuideManager: GuideManager) : GuideManager.GuideRules(mGuideManager) {

    override val tag: String
        get() = "guide_uninstall"

    override val title: String
        get() = resources.getString(R.string.guide_uninstall_apps_title)

    override val msg: String
        get() {
            // PERCENT is formatted in the locale's percent style, so 0.9 appears as "90%" in
            // English, and is inserted into the message.
            val format = NumberFormat.getPercentInstance().format(PERCENT.toDouble())
            return resources.getString(R.string.guide_uninstall_apps_msg, format)
        }

    override val okMsg: String
        get() = resources.getString(R.string.guide_uninstall_apps_ok)

    override val cancelMsg: String
        get() = resources.getString(R.string.guide_uninstall_apps_cancel)

    /**
     * A new intent is built on each read, with no flags set.
     */
    override val actionIntent: Intent
        get() = Intent("miui.intent.action.GARBAGE_UNINSTALL_APPS")

    // Matches when free storage is below 10% and the guide was not shown within the last week
    override fun isMatch(): Boolean {
        val info = DataSettingsHelper.getStorageInfo(activity)

        return System.currentTimeMillis() - lastShowTime > DateUtils.DAY_IN_MILLIS * 7 && info.freeSize < info.totalSize * 0.1f
    }

    companion object {
        private const val PERCENT = 0.9f
    }
}
