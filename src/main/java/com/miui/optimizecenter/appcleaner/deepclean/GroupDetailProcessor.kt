/*
 * Builds the display data for a deep-clean detail screen that shows one file type inside WeChat or
 * QQ. The data is a tab list and the screen's title and summary text. getTabInfos and
 * getActivityTitleInfo both depend only on the file type and app type fixed at construction, so
 * repeated calls give the same result.
 */
package com.miui.optimizecenter.appcleaner.deepclean

import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import com.miui.optimizecenter.appcleaner.AppCleanerType

class GroupDetailProcessor(
    private val fileType: Int,
    private val mAppCleanerType: AppCleanerType
) {

    /**
     * Always gives exactly one tab, with a null title, carrying this processor's file type.
     */
    fun getTabInfos(): List<TabInfo> {
        val tabInfos = mutableListOf<TabInfo>()
        tabInfos.add(TabInfo(null,fileType))
        return tabInfos
    }

    fun getActivityTitleInfo(): TitleInfo {
        val context = Application.getInstance()
        val resource = context.resources
        // Any cleaner type other than WeChat falls through to the QQ strings.
        val isWechat = mAppCleanerType == AppCleanerType.APP_WECHAT
        // File types 0..3 each have a title/summary pair for WeChat and for QQ
        val fileTypeTitle = when (fileType) {
            0 -> resource.getString(if (isWechat) R.string.appcleaner_wechat_title_0 else R.string.appcleaner_qq_title_0)
            1 -> resource.getString(if (isWechat) R.string.appcleaner_wechat_title_1 else R.string.appcleaner_qq_title_1)
            2 -> resource.getString(if (isWechat) R.string.appcleaner_wechat_title_2 else R.string.appcleaner_qq_title_2)
            3 -> resource.getString(if (isWechat) R.string.appcleaner_wechat_title_3 else R.string.appcleaner_qq_title_3)
            else -> ""
        }
        // Chosen by the same file type and app pair as the title, so the title and summary always
        // come from matching resource sets.
        val fileTypeSummary = when (fileType) {
            0 -> resource.getString(if (isWechat) R.string.appcleaner_wechat_summary_0 else R.string.appcleaner_qq_summary_0)
            1 -> resource.getString(if (isWechat) R.string.appcleaner_wechat_summary_1 else R.string.appcleaner_qq_summary_1)
            2 -> resource.getString(if (isWechat) R.string.appcleaner_wechat_summary_2 else R.string.appcleaner_qq_summary_2)
            3 -> resource.getString(if (isWechat) R.string.appcleaner_wechat_summary_3 else R.string.appcleaner_qq_summary_3)
            else -> ""
        }
        return TitleInfo(fileTypeTitle, fileTypeSummary)
    }

    /**
     * Mutable tab descriptor. The no-argument constructor leaves title null and fileType at 0.
     */
    class TabInfo {
        var title: String? = null
        var fileType: Int = 0;

        constructor()

        constructor(title: String?, fileType: Int) {
            this.title = title
            this.fileType = fileType
        }
    }

    /**
     * Plain holder for the title and summary picked by getActivityTitleInfo.
     */
    class TitleInfo(
        var title: String,
        var summary: String
    ) {
    }
}
