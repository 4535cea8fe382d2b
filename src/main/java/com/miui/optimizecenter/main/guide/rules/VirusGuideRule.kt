/*
 * Supplies the tag, texts and action intent of a guide pointing to the virus scan. isMatch decides
 * when it applies from the stored security score, the last time the guide was shown and the last
 * scan date.
 */
package com.miui.optimizecenter.main.guide.rules

import android.content.Intent
import android.text.format.DateUtils
import androidx.annotation.Keep
import com.miui.optimizecenter.R
import guide.GuideManager
import settings.SettingsHelper

@Keep
class VirusGuideRule(mGuideManager: GuideManager) : GuideManager.GuideRules(mGuideManager) {

    override val tag: String
        get() = "guide_virus"

    override val title: String
        get() = resources.getString(R.string.guide_virus_title)

    override val msg: String
        get() = resources.getString(R.string.guide_virus_msg)

    override val okMsg: String
        get() = resources.getString(R.string.guide_virus_ok)

    override val cancelMsg: String
        get() = resources.getString(R.string.guide_virus_cancel)


    override val actionIntent: Intent
        get() {
            val intent = Intent("miui.intent.action.ANTI_VIRUS")
            // Assigning flags replaces any others, leaving only FLAG_ACTIVITY_CLEAR_TOP.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

    /**
     * All three must hold: a score above 80, the guide last shown more than a day ago, and the
     * last virus scan more than a day ago.
     */
    override fun isMatch(): Boolean {
        return securityScore > GUIDE_SCORE_EDGE_VALUE && System.currentTimeMillis() - lastShowTime > DateUtils.DAY_IN_MILLIS && System.currentTimeMillis() - virusLastUseTime > DateUtils.DAY_IN_MILLIS
    }

    private val securityScore: Int
        get() = SettingsHelper.getInt(activity.contentResolver, "key_score_in_security", GUIDE_SCORE_DEFAULT_VALUE)

    private val virusLastUseTime: Long
        get() {
            val currentTime = System.currentTimeMillis()
            // Without a stored scan date the current time is returned, so the day check in isMatch
            // fails and the guide does not match until a scan date has been saved.
            return SettingsHelper.getLong(activity.contentResolver, "key_latest_virus_scan_date", currentTime)
        }

    companion object {
        private const val GUIDE_SCORE_DEFAULT_VALUE = 100
        private const val GUIDE_SCORE_EDGE_VALUE = 80
    }

}
