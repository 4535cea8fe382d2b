/*
 * Useless-app model that also holds one nullable path string.
 */
package com.miui.optimizecenter.manager.models

class UselessPathModel : BaseAppUselessModel() {

    private var path: String? = null

    fun getPath2(): String? = path

    fun setPath2(path: String?) {
        this.path = path
    }

    companion object {

    }
}
