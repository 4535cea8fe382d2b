/*
 * Clears one package's system cache through CacheUtils, using the application context.
 */
package com.miui.optimizecenter.manager.models

import android.content.Context
import app.util.CacheUtils

class PackageCleanModel : BaseAppUselessModel() {
    @Synchronized
    override fun clear(context: Context) {
        CacheUtils.clearSystemCache(context.applicationContext, getPackageName())
    }
}
