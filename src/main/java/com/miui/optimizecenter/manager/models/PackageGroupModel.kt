/*
 * Group model with a selection flag; create builds one from a nullable package name and display
 * name.
 */
package com.miui.optimizecenter.manager.models

class PackageGroupModel : BaseGroupModel() {
    var selected: Boolean = false
    companion object {
        fun create(packageName: String?, name: String?): PackageGroupModel {
            val groupModel = PackageGroupModel()
            groupModel.packageName = packageName
            groupModel.name = name
            return groupModel
        }
    }
}
