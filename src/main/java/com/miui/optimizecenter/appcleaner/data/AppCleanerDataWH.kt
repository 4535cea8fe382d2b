/*
 * Keeps one shared registry, created on the first getInstance call, that gives each supported
 * cleaner type its own data manager.
 */
package com.miui.optimizecenter.appcleaner.data

import com.miui.optimizecenter.appcleaner.AppCleanerType

class AppCleanerDataWH private constructor() {
    private val mAppDataManagers = HashMap<AppCleanerType, AppCleanDataManager>()
    /**
     * Gives null for any type other than the two registered in init.
     */
    fun getDataManager(type: AppCleanerType): AppCleanDataManager? = mAppDataManagers[type]

    companion object {
        private var sInstance: AppCleanerDataWH? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppCleanerDataWH? {
            return sInstance ?: AppCleanerDataWH().also { sInstance = it }
        }
    }

    init {
        mAppDataManagers[AppCleanerType.APP_WECHAT] = AppCleanDataManager()
        mAppDataManagers[AppCleanerType.APP_QQ] = AppCleanDataManager()
    }
}
