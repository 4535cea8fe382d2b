package com.miui.optimizecenter.appcleaner.deepclean

import com.miui.optimizecenter.Application
import com.miui.optimizecenter.appcleaner.AppCleanerType

class GroupDetailProcessor(
    private val fileType: Int,
    private val mAppCleanerType: AppCleanerType
) {

    fun getTabInfos(): List<TabInfo> {
        val tabInfos = mutableListOf<TabInfo>()
        // One untitled tab that covers only this processor's file type.
        tabInfos.add(TabInfo(null,fileType))
        return tabInfos
    }

    fun getActivityTitleInfo(): TitleInfo {
        val context = Application.getInstance()
        val resource = context.resources
        // Any cleaner type other than APP_WECHAT selects the QQ strings.
        val isWechat = mAppCleanerType == AppCleanerType.APP_WECHAT
        // File types 0..3 each have a title/summary pair for WeChat and for QQ
        val fileTypeTitle = when (fileType) {
            0 -> resource.getString(if (isWechat) 2131886176 else 2131886175)
            1 -> resource.getString(if (isWechat) 2131886171 else 2131886170)
            2 -> resource.getString(if (isWechat) 2131886184 else 2131886183)
            3 -> resource.getString(if (isWechat) 2131886162 else 2131886161)
            else -> ""
        }
        // Uses the same 0..3 mapping as the title. Outside that range, both title and summary are
        // empty strings.
        val fileTypeSummary = when (fileType) {
            0 -> resource.getString(if (isWechat) 2131886174 else 2131886173)
            1 -> resource.getString(if (isWechat) 2131886169 else 2131886168)
            2 -> resource.getString(if (isWechat) 2131886182 else 2131886181)
            3 -> resource.getString(if (isWechat) 2131886160 else 2131886159)
            else -> ""
        }
        return TitleInfo(fileTypeTitle, fileTypeSummary)
    }

    class TabInfo {
        var title: String? = null
        var fileType: Int = 0;

        constructor()

        constructor(title: String?, fileType: Int) {
            this.title = title
            this.fileType = fileType
        }
    }

    class TitleInfo(
        var title: String,
        var summary: String
    ) {
    }
}
