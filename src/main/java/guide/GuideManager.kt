/*
 * Picks and shows at most one guide dialog on an Activity, throttled through that Activity's
 * private preferences. Callers register GuideRules subclasses with addRule. getMatchedRule
 * instantiates each one through its GuideManager constructor, in registration order, and returns
 * the first whose isMatch is true. show displays the dialog, records the show time and bumps a
 * global skip count. Confirming launches the rule's Intent and resets that count, while cancelling
 * finishes the Activity.
 */
package guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.Log
import app.cleanup.AppDeleteDialog
import app.cleanup.BackgroundTaskRunner
import com.miui.optimizecenter.analytics.CleanMasterStatHelper
import miuix.appcompat.app.AlertDialog

class GuideManager(mActivity: Activity) {
    /**
     * Registered rule classes, kept unique and in insertion order, which is also the order they
     * are tried.
     */
    private val rules = mutableListOf<Class<out GuideRules>>()
    private val activity = mActivity
    private val preferences: SharedPreferences = mActivity.getPreferences(Context.MODE_PRIVATE)

    fun addRule(guideRules: Class<out GuideRules>) {
        if (!rules.contains(guideRules)) {
            rules.add(guideRules)
        }
    }

    fun getPreferences(): SharedPreferences {
        return preferences
    }

    fun getActivity(): Activity {
        return activity
    }

    fun getMatchedRule(): GuideRules? {
        // After five or more shows without a confirm, a 7-day gap since the last guide is
        // required; otherwise any elapsed time is enough. For example, with count 5 and the last
        // show 3 days ago, null is returned.
        val minSkipTime =
            if (preferences.getInt(
                    CONFIG_GUIDE_SKIP_COUNT,
                    0
                ) >= 5
            ) DAY_7_MILLS else 0L
        val lastShowTime = preferences.getLong(CONFIG_GUIDE_LAST_SHOW_TIME, 0)
        return if ((System.currentTimeMillis() - lastShowTime) > minSkipTime) {
            for (aClass in this.rules) {
                try {
                    // Each rule class needs a public constructor taking a GuideManager. A class
                    // without one, or whose constructor or isMatch throws, is silently skipped.
                    val constructor = aClass.getConstructor(GuideManager::class.java)
                        val newInstance = constructor.newInstance(this)
                        if (newInstance.isMatch()) {
                            return newInstance
                        }
                } catch ( _: Exception) {
                }
            }
            return null
        } else {
            null
        }
    }

    abstract class GuideRules(private val mGuideManager: GuideManager) {
        private val TAG: String = "GuideRules"
        private val CONFIG_LAST_SHOW_TIME: String = "rule_last_show_time"
        abstract val tag: String
        abstract fun isMatch(): Boolean
        abstract val msg: String
        abstract val cancelMsg: String
        abstract val title: String
        abstract val okMsg: String
        abstract val actionIntent: Intent?

        open val activity: Activity
            get() = mGuideManager.getActivity()

        open val lastShowTime: Long
            get() {
                val sp = mGuideManager.getPreferences()
                // The per-rule time is stored under rule_last_show_time_<tag>, separate from the
                // global guide_last_show_time.
                return sp.getLong(CONFIG_LAST_SHOW_TIME + "_" + this.tag, 0)
            }

        open val resources: Resources
            get() = mGuideManager.getActivity().resources

        open fun show() {
            AppDeleteDialog.newInstance(
                mGuideManager.getActivity(),
                title,
                msg,
                okMsg,
                cancelMsg,
                object : AppDeleteDialog.DialogCallback {
                    override fun onCancel(dialog: AlertDialog?) {
                        // Cancelling finishes the hosting Activity, then logs a close event under
                        // show_guide_dialog_<tag>.
                        activity.finish()
                        val eventType = GUIDE_DIALOG_ACTION_EVENT + tag
                        val eventMap: MutableMap<String, String?> = HashMap()
                        eventMap["action"] = GUIDE_DIALOG_EVENT_VALUE_CLOSE
                        CleanMasterStatHelper.recordCountEvent("main", eventType, eventMap)
                    }

                    override fun onConfirm(dialog: AlertDialog?) {
                        try {
                            // If startActivity throws, the skip-count reset and the open event are
                            // both skipped and only a log line is written.
                            mGuideManager.getActivity().startActivity(actionIntent)
                            BackgroundTaskRunner.getInstance().postDelayed({ resetSkipCount(this@GuideRules) })
                            val eventType =
                                GUIDE_DIALOG_ACTION_EVENT + this@GuideRules.tag
                            val eventMap: MutableMap<String, String?> = HashMap()
                            eventMap["action"] = GUIDE_DIALOG_EVENT_VALUE_OPEN
                            CleanMasterStatHelper.recordCountEvent("main", eventType, eventMap)
                        } catch (e: Exception) {
                            Log.e(
                                TAG,
                                "onConfirm: exception = $e"
                            )
                        }
                    }

                })
            // The show is recorded whether or not the dialog is later confirmed, so the skip count
            // grows with each display.
            BackgroundTaskRunner.getInstance().postDelayed({ recordShow(this) })
        }

        private fun recordShow(rules: GuideRules) {
            val sp = rules.mGuideManager.getPreferences()
            val now = System.currentTimeMillis()
            var count = sp.getInt(CONFIG_GUIDE_SKIP_COUNT, 0)
            val lastShowTime = sp.getLong(CONFIG_GUIDE_LAST_SHOW_TIME, 0);
            // A count that has reached 5 starts over once 7 days have passed, so after the forced
            // wait five more shows are allowed before the gap applies again. For example, count 6
            // with 8 days elapsed writes 1.
            if (count >= 5 && now - lastShowTime > DAY_7_MILLS) {
                count = 0
            }
            sp.edit().putLong(CONFIG_GUIDE_LAST_SHOW_TIME, now)
                .putLong(rules.CONFIG_LAST_SHOW_TIME + "_" + rules.tag, now)
                .putInt(CONFIG_GUIDE_SKIP_COUNT, count + 1).commit()
        }

        private fun resetSkipCount(rules: GuideRules) {
            val sp = rules.mGuideManager.getPreferences()
            sp.edit().putInt(CONFIG_GUIDE_SKIP_COUNT, 0).commit()
        }
    }

    companion object {
        private const val DAY_MILLS: Long = 86400000
        private const val DAY_7_MILLS = DAY_MILLS * 7
        private const val GUIDE_DIALOG_ACTION_EVENT = "show_guide_dialog_"
        private const val GUIDE_DIALOG_EVENT_VALUE_CLOSE = "close"
        private const val GUIDE_DIALOG_EVENT_VALUE_OPEN = "open"
        private const val CONFIG_GUIDE_SKIP_COUNT = "guide_skip_count"
        private const val CONFIG_GUIDE_LAST_SHOW_TIME = "guide_last_show_time"
    }
}
