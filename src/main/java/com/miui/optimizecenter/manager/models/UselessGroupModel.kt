/*
 * Clearing a group runs the base clear first, then records the package and group id with
 * CleanManager2.
 */
package com.miui.optimizecenter.manager.models

import android.content.Context
import clean.CleanManager2

class UselessGroupModel : BaseAppUselessModel() {
    var fileType: Int = 0
    var groupId: Int = 0

    @Synchronized
    override fun clear(context: Context) {
        super.clear(context)
        CleanManager2.getInstance(context).recordClean(getPackageName(), groupId)
    }

    companion object {

    }
}
